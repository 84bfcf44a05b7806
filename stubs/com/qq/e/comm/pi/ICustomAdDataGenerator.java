// Stand-in for the ad SDK's host hook that supplies custom ad data for a reward-video request.
package com.qq.e.comm.pi;

public interface ICustomAdDataGenerator {
}
