package app.team.convert;

import com.tencent.mobileqq.pb.PBIntField;

import team.TeamInfo;

/**
 * Turns the team field of a recycle-bin item into a TeamInfo; an unset field gives null.
 */
public class TeamInfoConverter {

    public TeamInfo convert(PBIntField input) {
        if (input == null || !input.has()) {
            return null;
        }
        return new TeamInfo(input.get());
    }
}
