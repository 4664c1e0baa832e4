package com.baijiayun.livecore.models;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the live SDK's partner (customer) configuration.
 */
public class LPPartnerConfig {
    public PacketLossRate packetLossRate = new PacketLossRate();

    public static class PacketLossRate {
        /** Ascending loss-rate bounds (percent) between the network quality levels. */
        public List<Integer> packetLossRateLevel = Arrays.asList(5, 10, 20);
    }
}
