/*
 * Stand-in for GroMore's RewardItem (ad service, not rebuilt): the reward of a watched video.
 */
package com.bytedance.msdk.api.reward;

public interface RewardItem {
    boolean rewardVerify();
}
