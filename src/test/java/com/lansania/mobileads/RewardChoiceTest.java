/*
 * Checks the static LansaNiaRewardedVideoManager.chooseReward in three cases: both rewards
 * successful, a null server reward, and a failed network reward.
 */
package com.lansania.mobileads;

import com.lansania.common.LansaNiaReward;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

/** Which reward a completed rewarded video pays: the server's, unless the network reports none. */
public class RewardChoiceTest {
    @Test
    public void serverRewardWinsUnlessTheNetworkReportsAFailure() {
        LansaNiaReward server = LansaNiaReward.success("coins", 10);
        LansaNiaReward network = LansaNiaReward.success("gems", 1);
        // assertSame requires the server's own instance to come back, not an equal reward.
        assertSame(server, LansaNiaRewardedVideoManager.chooseReward(server, network));
        // With no server reward, the network's instance is returned.
        assertSame(network, LansaNiaRewardedVideoManager.chooseReward(null, network));
        assertFalse(LansaNiaRewardedVideoManager.chooseReward(server, LansaNiaReward.failure()).isSuccessful());
    }
}
