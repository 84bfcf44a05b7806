package corona.graffito.load;

/**
 * Can change the stage that a load job goes on with.
 */
public interface LoadInterceptor {

    /**
     * @param current The stage that has just ended, null before the first one
     * @param next    The stage the job would go on with
     * @return The stage to go on with
     */
    LoadStage onInterceptStage(LoadStage current, LoadStage next);
}
