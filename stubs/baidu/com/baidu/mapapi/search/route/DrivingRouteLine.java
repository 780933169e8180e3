package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu route search SDK (not served by any registry): called members only.
 * One driving route: its start, end and steps, each step a run of points.
 */
public class DrivingRouteLine {
    RouteNode starting;
    RouteNode terminal;
    List<DrivingStep> steps = new ArrayList<DrivingStep>();
    int distance;

    public RouteNode getStarting() {
        return starting;
    }

    public RouteNode getTerminal() {
        return terminal;
    }

    public List<DrivingStep> getAllStep() {
        return steps;
    }

    /** 米 */
    public int getDistance() {
        return distance;
    }

    public static class DrivingStep {
        List<LatLng> wayPoints = new ArrayList<LatLng>();

        public List<LatLng> getWayPoints() {
            return wayPoints;
        }
    }
}
