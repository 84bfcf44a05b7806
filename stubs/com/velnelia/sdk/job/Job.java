// Stand-in for the job SDK's job: a unit of work a JobProvider hands out.
package com.velnelia.sdk.job;

public class Job {
}
