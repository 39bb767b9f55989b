/*
 * One chart series: a legend entry together with its ordered data points.
 */
package org.fenmevex.moml.core.framework;

import java.util.ArrayList;

final class DataSeries extends LegendEntry {
	ArrayList<DataPoint> points = new ArrayList<DataPoint>();
}
