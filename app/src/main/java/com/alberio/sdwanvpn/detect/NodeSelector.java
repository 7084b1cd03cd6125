/*
 * Picks a server to connect to. select probes every port of every primary candidate in parallel,
 * over UDP or TCP, and removes failed ports and hosts with no ports left from the lists
 * themselves. If any primary host survives, the first survivor is chosen. Otherwise the fast-node
 * list is probed the same way, and if several fast nodes survive, the one with the best ping score
 * wins. Both input lists can be changed, and null is returned when nothing is reachable.
 */
package com.alberio.sdwanvpn.detect;

import com.alberio.sdwanvpn.utils.LogUtil;
import com.alberio.sdwanvpn.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;

public class NodeSelector {
    private static final String TAG = NodeSelector.class.getSimpleName();

    /**
     * fastNodes is probed only when no primary node survives its probe. For example, if nodes
     * empties and exactly one fast node survives, that node is returned without any ping.
     */
    public static HostCandidate select(List<HostCandidate> nodes, List<HostCandidate> fastNodes,
                                       ProbeTask.ProbeConfig config) {
        LogUtil.infoFormat(TAG, "start detect isUseUdp: %b", config.useUdp);
        probeAll(nodes, config);

        if (nodes.size() > 0) {
            return nodes.get(0);
        } else {
            probeAll(fastNodes, config);
        }

        int size = fastNodes.size();
        if (size == 1) {
            return fastNodes.get(0);
        } else if (size > 1){
            return pingBest(fastNodes);
        }

        return null;
    }

    /**
     * One ProbeTask with its own checker is created per host and port. All tasks are submitted
     * before any result is awaited, so the probes overlap. nodeMap is keyed by host, so when two
     * candidates share a host, removals go to the one listed later.
     */
    private static void probeAll(List<HostCandidate> list, ProbeTask.ProbeConfig config) {
        List<ProbeTask> futures = new ArrayList<>();
        Map<String, HostCandidate> nodeMap = new HashMap<>();
        for (HostCandidate candidate: list) {
            nodeMap.put(candidate.getHost(), candidate);
            for (int port: candidate.getPorts()) {
                ProbeTask.ProbeChecker probeChecker = config.useUdp? new UdpChecker() : new TcpChecker();
                ProbeTask probeTask = new ProbeTask(config, candidate.getHost(), port, probeChecker);
                futures.add(probeTask);
                ThreadUtils.executeCommonTask(probeTask);
            }
        }

        // Results are awaited in submission order. A false result or an exception removes that
        // port from its candidate.
        for (ProbeTask future: futures) {
            try {
                boolean reachable = future.get();
                if (!reachable) {
                    removePort(nodeMap.get(future.getHost()), future.getPort());
                }
            } catch (Exception e) {
                LogUtil.errorWithThrowable(TAG, "tcp or udp future task error", e);
                removePort(nodeMap.get(future.getHost()), future.getPort());
            }
        }

        // Removal goes through the iterator so the list can shrink while it is being walked.
        Iterator<HostCandidate> it = list.iterator();
        while (it.hasNext()) {
            HostCandidate item = it.next();
            if (item.getPorts().isEmpty()) {
                it.remove();
            }
        }
    }

    /**
     * Pings every host in parallel. Failed pings and null results are left out. The result with
     * the lowest score gives the host, and the first node whose host matches it is returned. If no
     * ping succeeds, or no node matches, the first node is returned.
     */
    private static HostCandidate pingBest(List<HostCandidate> nodes) {
        List<FutureTask<PingResult>> futures = new ArrayList<>();
        for (HostCandidate node: nodes) {
            FutureTask<PingResult> future = new FutureTask<>(new PingTask(node.getHost()));
            ThreadUtils.executeCommonTask(future);
            futures.add(future);
        }
        List<PingResult> results = new ArrayList<>();
        for (FutureTask<PingResult> future: futures) {
            try {
                PingResult result = future.get();
                if (result != null) {
                    LogUtil.infoFormat(TAG, "pingResult: %s", result.toString());
                    results.add(result);
                }
            } catch (Exception e) {
                LogUtil.errorWithThrowable(TAG, "ping future task error", e);
            }
        }

        int resSize = results.size();
        if (resSize > 0) {
            if (resSize > 1) {
                Collections.sort(results);
            }

            String bestHost = results.get(0).getHost();
            for (HostCandidate node: nodes) {
                if (bestHost.equals(node.getHost())) {
                    return node;
                }
            }
        }

        return nodes.get(0);
    }

    /**
     * Integer.valueOf makes List.remove delete the port by value rather than by index. A null
     * candidate, meaning a host not found in the map, is ignored.
     */
    private static void removePort(HostCandidate candidate, int port) {
        if (candidate != null) {
            LogUtil.infoFormat(TAG, "remove %s:%d", candidate.getHost(), port);
            candidate.getPorts().remove(Integer.valueOf(port));
        }
    }
}
