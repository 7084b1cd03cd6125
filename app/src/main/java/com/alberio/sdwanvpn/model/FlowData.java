/*
 * Describes one traffic sample with user, company, hour and upload and download flow totals, plus
 * attached chart detail and statistics. The TAG_ constants hold string keys that correspond to
 * these fields. isSameFlow compares two sample lists on their time and flow values only.
 */
package com.alberio.sdwanvpn.model;

import com.alberio.sdwanvpn.fragment.TrafficFragment;

import java.util.List;

public class FlowData {
    public static final String TAG_FLOWDATA = "flowdata";
    public static final String TAG_ID = "id";
    public static final String TAG_USER_NAME = "user_name";
    public static final String TAG_COMPANY_NAME = "company_name";
    public static final String TAG_TIME_HOURS = "time_hours";
    public static final String TAG_UP_FLOW = "up_flow";
    public static final String TAG_DOWN_FLOW = "down_flow";

    public int id;
    public String userName;
    public String companyName;
    public long hours;//时间
    public long upFlow;//上行流量
    public long downFlow;//下行流量
    public TrafficFragment.DataUnit detail;
    public FlowStats stats;

    /**
     * Returns false at once on differing sizes, then compares each position from last to first on
     * hours, downFlow and upFlow; id, names, detail and stats are ignored. Lists
     * [{h=1,up=5,down=9}] and [{h=1,up=5,down=8}] differ in downFlow and return false. A null list
     * throws.
     */
    public static boolean isSameFlow(List<FlowData> oldFlow, List<FlowData> newFlow) {
        if (oldFlow.size() != newFlow.size())
            return false;

        for (int i = oldFlow.size() - 1; i >= 0; i--) {
            FlowData oldItem = oldFlow.get(i);
            FlowData newItem = newFlow.get(i);

            if (oldItem.hours != newItem.hours
                    || oldItem.downFlow != newItem.downFlow
                    || oldItem.upFlow != newItem.upFlow) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        return "FlowDataEntity{" +
                "id=" + id +
                ", userName='" + userName + '\'' +
                ", companyName='" + companyName + '\'' +
                ", hours=" + hours +
                ", upFlow=" + upFlow +
                ", downFlow=" + downFlow +
                '}';
    }

    public static class FlowStats {
        public int sampleCount;
        public int sampleIndex;
        public float maxValue;
        public float minValue;

        /**
         * Takes max before min, the reverse of the order in which the fields are assigned below.
         */
        public FlowStats(int count, int index, float max, float min) {
            sampleCount = count;
            sampleIndex = index;
            minValue = min;
            maxValue = max;
        }
    }
}
