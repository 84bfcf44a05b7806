/*
 * -1 marks the absence of a team; any other value, including 0, counts as valid.
 */
package app.team3;

public class IdUtils {


    public static boolean isValidTeamId(long teamUin) {
        return teamUin != -1L;
    }
}
