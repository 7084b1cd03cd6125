/*
 * Shows VPN traffic from an activity-scoped MainViewModel: start time, upstream and downstream
 * rates, a status text and a stacked bar chart of the last twelve hourly slots. onViewCreated
 * registers observers and then configures the chart, and updateChart depends on the marker that
 * setupChart creates. Each loaded TrafficData replaces the stored instance, whose xAxisList is
 * read by both the axis label formatter and the marker. Its records are placed into hour slots
 * relative to the view model's uptime hours and scaled by one unit picked from their largest
 * value.
 */
package com.alberio.sdwanvpn.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import c.e.a.a.e.j_2;
import c.e.a.a.e.k;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.binding.FragmentDosageBinding;
import com.alberio.sdwanvpn.model.FlowData;
import com.alberio.sdwanvpn.ui.view.FlowBarRenderer;
import com.alberio.sdwanvpn.ui.view.FlowMarkerView;
import com.alberio.sdwanvpn.utils.StringUtils;
import com.alberio.sdwanvpn.viewmodel.MainViewModel;

import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.VpnStatus;

import j.a.j.a.d_2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TrafficFragment extends BaseBindingFragment<FragmentDosageBinding> {

    private static final String TAG = TrafficFragment.class.getSimpleName();

    /**
     * Number of hourly slots on the chart; slot BAR_COUNT - 1 is the current hour.
     */
    private static final int BAR_COUNT = 12;

    /**
     * Shared by all instances; SimpleDateFormat is not thread-safe, and here it is used only in
     * updateTime, which LiveData calls on the main thread.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private MainViewModel trafficViewModel;

    public enum DataUnit {
        /**
         * Factors are powers of 1024; the GB factor 1024^3 = 1073741824 still fits in an int
         * before it is widened to double.
         */
        B(1, "B"), KB(1024, "KB"), MB(1024 * 1024, "MB"), GB(1024 * 1024 * 1024, "GB");
        public double factor;
        public String label;

        DataUnit(double factor, String label) {
            this.factor = factor;
            this.label = label;
        }
    }

    private TrafficData trafficData;

    public static class TrafficData {
        public List<FlowData> records = new ArrayList<>();
        public List<Integer> xAxisList = new ArrayList<>();
    }

    private FlowMarkerView chartMarker;

    /**
     * 根据流量最大值选择合适的单位
     */
    private DataUnit pickUnit(List<FlowData> records) {
        long max = 0;
        for (FlowData data : records) {
            if (data.upFlow > max) {
                max = data.upFlow;
            }
            if (data.downFlow > max) {
                max = data.downFlow;
            }
        }
        // Takes floor(log base 1024 of the largest up or down value), clamped to 0..3: a max of
        // 3,000,000 gives about 2.15, so MB, and 2^40 gives 4, clamped to GB. With no records or
        // all zeros, max is 0, the log is negative infinity, the int cast gives the smallest int
        // and the clamp returns B.
        int digit = (int) (Math.log(max) / Math.log(1024));
        digit = Math.max(0, Math.min(digit, DataUnit.values().length - 1));
        switch (digit) {
            case 0:
                return DataUnit.B;
            case 1:
                return DataUnit.KB;
            case 2:
                return DataUnit.MB;
            default:
                return DataUnit.GB;
        }
    }

    private void setupChart() {
        binding.chart.getDescription().g(false);

        binding.chart.setDrawGridBackground(false);
        binding.chart.setDrawBarShadow(false);

        binding.chart.setDrawValueAboveBar(false);
        binding.chart.setHighlightFullBarEnabled(true);

        binding.chart.getXAxis().g0(false);

        binding.chart.setScaleEnabled(false);

        chartMarker = new FlowMarkerView(context);
        chartMarker.setChartView(binding.chart);
        binding.chart.setMarker(chartMarker);

        binding.chart.setRenderer(new FlowBarRenderer(binding.chart, binding.chart.getAnimator(), binding.chart.getViewPortHandler()));

        k yAxis = binding.chart.getAxisLeft();
        yAxis.d0(0.f);
        binding.chart.getAxisRight().g(false);
        yAxis.f0(false);
        yAxis.h(d_2.c(context, R.color.chart_1_xtitle));
        yAxis.X(d_2.c(context, R.color.chart_1_xtitle));

        j_2 xAxis = binding.chart.getXAxis();
        xAxis.y0(j_2.a_2.BOTTOM);
        xAxis.s0(this::formatXLabel);
        xAxis.h(d_2.c(context, R.color.chart_1_xtitle));

        binding.chart.getLegend().g(false);
    }

    private String formatXLabel(float value, c.e.a.a.e.a_2 axis) {
        // The axis value is cast to an int slot index into xAxisList, so a slot holding 14 is
        // labelled "14:00"; onDataLoaded assigns trafficData before updateChart gives the chart
        // any data.
        return StringUtils.format("%d:00", trafficData.xAxisList.get((int) value));
    }

    private void updateTime(Long time) {
        // Zero or negative times show the default placeholder string instead of a date.
        if (time > 0) {
            binding.startTime.setText(DATE_FORMAT.format(new Date(time)));
        } else {
            binding.startTime.setText(getString(R.string.default_flow_data));
        }
    }

    private void updateVpnParams(MainViewModel.TrafficStats stats) {
        String inStr , outStr;
        boolean active = VpnStatus.isActive();
        // When VpnStatus.isActive() is false, both fields show the placeholder string instead of byte counts.
        if(active){
            inStr = OpenVPNService.S(stats.getInBytes(), true);
            outStr = OpenVPNService.S(stats.getOutBytes(), true);
        }else{
            inStr = getString(R.string.vpn_parm_init);
            outStr = getString(R.string.vpn_parm_init);
        }
        binding.upstreamFlowRate.setText(inStr);
        binding.downstreamFlowRate.setText(outStr);
    }

    private void setStatusText(String state) {
        binding.connTime.setText(state);
    }

    private void onDataLoaded(TrafficData data) {
        // Stored before updateChart so the axis formatter reads the same xAxisList the marker
        // gets.
        trafficData = data;
        updateChart(data.records, data.xAxisList);
    }

    private void updateXAxis(List<Integer> xAxisList) {
        chartMarker.setxAxisList(xAxisList);
    }

    private void updateChart(List<FlowData> records, List<Integer> xAxisList) {
        ArrayList<c.e.a.a.f.c_2> entries = new ArrayList<>();
        // Hour value from the view model that the record hours are measured against.
        long recent = trafficViewModel.getUptimeHours();
        updateXAxis(xAxisList);

        // 构造虚假数据
        for (int i = 0; i < BAR_COUNT; i++) {
            entries.add(new c.e.a.a.f.c_2(i, new float[]{0f, 0f}));
        }

        DataUnit unit = pickUnit(records);
        for (FlowData record : records) {
            // Every record gets the unit, including ones outside the window; stats are set only
            // for records that land in a slot, so the others keep whatever stats they had.
            record.detail = unit;
            // Slot 11 is the current hour: recent 100 and hours 95 give 11 - 5 = 6. Records more
            // than 11 hours older than recent, or later than it, fall outside 0..11 and are
            // skipped.
            int xIndex = (BAR_COUNT - 1) - (int) (recent - record.hours);
            if (xIndex < 0 || xIndex >= BAR_COUNT) {
                continue;
            }
            // All bars share one divisor: 1536 bytes with KB gives 1.5.
            float up = (float) (record.upFlow / unit.factor);
            float down = (float) (record.downFlow / unit.factor);
            record.stats = new FlowData.FlowStats(xIndex, xAxisList.get(xIndex), up, down);
            // The pair is stored download first, then upload, the same order as the colors and
            // labels given when the set is first built.
            entries.get(xIndex).G(new float[]{down, up});
        }
        chartMarker.setUnit(unit.label);

        if (binding.chart.getData() != null &&
                ((c.e.a.a.f.a_2) binding.chart.getData()).m() > 0) {
            c.e.a.a.f.b_2 set1 = (c.e.a.a.f.b_2) ((c.e.a.a.f.a_2) binding.chart.getData()).k(0);
            set1.K1(entries);
            ((c.e.a.a.f.a_2) binding.chart.getData()).E();
            binding.chart.notifyDataSetChanged();
        } else {
            c.e.a.a.f.b_2 set = new c.e.a.a.f.b_2(entries, "");
            set.A1(new int[]{R.color.chart_1_bar_in, R.color.chart_1_bar_out}, context);
            set.V1(new String[]{getString(R.string.download_flow), getString(R.string.upload_flow)});
            set.Q0(false);
            set.M1(d_2.c(context, R.color.black));
            set.U1(20);

            ArrayList<c.e.a.a.j.b.a_2> dataSets = new ArrayList<>();
            dataSets.add(set);
            c.e.a.a.f.a_2 data = new c.e.a.a.f.a_2(dataSets);

            data.M(-1);
            data.T(0.7f);

            binding.chart.setData(data);
        }
        binding.chart.setFitBars(true);
        binding.chart.invalidate();
    }

    @Override
    protected FragmentDosageBinding createBinding(LayoutInflater inflater, ViewGroup container) {
        return FragmentDosageBinding.inflate(inflater, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        trafficViewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);

        // These observers use the fragment as lifecycle owner, so they are delivered only once it
        // is started, after this method has run setupChart and created the marker that updateChart
        // uses.
        trafficViewModel.getStartTime().observe(this, this::updateTime);
        trafficViewModel.getTrafficStats().observe(this, this::updateVpnParams);
        trafficViewModel.getFlowText().observe(this, this::setStatusText);
        trafficViewModel.getLoginInfo().observe(this, this::onDataLoaded);

        setupChart();
    }
}
