/*
 * Wraps a chart view as a MOML control, creating it lazily on the first getCtrlView call. The
 * "type" attribute picks a bar, pie or line view, and "legendAlign" and "axis" adjust its layout.
 * setChildElement fills the chart from DATAGROUPLIST and LEGENDLIST children, optionally reading
 * values and titles per data-source node through XPath. setMOMLAttribute applies the data source
 * and fixed min/max, where NaN stands for "auto". onInitialUpdate starts the effects named in
 * "effect", and setDataSource rebuilds the series only after that initial update.
 */
package org.fenmevex.moml.framework.pub.ui.chart;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

import org.fenmevex.moml.core.framework.ChartBarView;
import org.fenmevex.moml.core.framework.ChartView;
import org.fenmevex.moml.core.framework.ControlView;
import org.fenmevex.moml.core.framework.ElementBuildInfo;
import org.fenmevex.moml.core.framework.DotChartView;
import org.fenmevex.moml.core.framework.PieChartView;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.datasource.DataSourceManager;
import org.fenmevex.moml.framework.pub.datasource.XpathManager;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class MOMLUIChart extends ControlView {

	public static ObjectApiInfo objApiInfo = null;
	/**
	 * Builds the API descriptor on the first call and caches it in the static field, registering
	 * the eight chart properties on top of the superclass's descriptor; later calls return the
	 * cached object.
	 */
	public static ObjectApiInfo getObjectApiInfo()
	{
		if(objApiInfo == null) {
			objApiInfo = ObjectApiInfo.createObjectApiInfo("CHART", "1.1.0.dev", "1.1.0", "", MOMLUIChart.class.getSuperclass());
			objApiInfo.registerProperty("type", null, "1.1.0.dev", "1.1.0", "");
			objApiInfo.registerProperty("effect", null, "1.1.0.dev", "1.1.0", "");
			objApiInfo.registerProperty("axis", null, "1.1.0.dev", "1.1.0", "");
			objApiInfo.registerProperty("legendAlign", null, "1.1.0.dev", "1.1.0", "");
			objApiInfo.registerProperty("min", null, "1.1.0.dev", "1.1.0", "");
			objApiInfo.registerProperty("max", null, "1.1.0.dev", "1.1.0", "");
			objApiInfo.registerProperty("dataSource", null, "1.1.0.dev", "1.1.0", "");
			objApiInfo.registerProperty("dataList", null, "1.1.0.dev", "1.1.0", "");
		}
		return objApiInfo;
	}
	
	/**
	 * Stays null until getCtrlView calls createChartView, so any getChart call builds the view as
	 * a side effect.
	 */
	private ChartView chartView;

	public MOMLUIChart(MOMLContext momlcontext, MOMLUIFrameLayout baseControl, ElementBuildInfo uiElement) {
		super(momlcontext, baseControl, uiElement);
	}

	public ChartView getChart() {
		return (ChartView)getCtrlView();
	}
	@Override
	public View getCtrlView()
	{
		if (chartView == null)
			createChartView();
		return chartView;
	}
	@Override
	final protected String getDefaultAttrValue(String name) {
		String defVal = null;
		if (name.equals("effect")) {
			defVal = "all";
		}
		else if (name.equals("min")) {
			defVal = "0";
		}
		else if (name.equals("max")) {
			defVal = "auto";
		}
		else if (name.equals("legendAlign")) {
			defVal = "auto";
		}
		else if (name.equals("axis")) {
			defVal = "true";
		}
		return defVal;
	}
	
	public String getMax() {
		// A NaN fixed max is reported as "auto"; otherwise the Float's own text is returned, e.g.
		// 100 gives "100.0".
		Float ff = getChart().getFixedMax();
		if (Float.isNaN(ff)) {
			return "auto";
		}
		else {
			return ff.toString();
		}
	}
	
	public String getMin() {
		Float ff = getChart().getFixedMin();
		if (Float.isNaN(ff)) {
			return "auto";
		}
		else {
			return ff.toString();
		}
	}
	
	@Override
	final protected void onInitialUpdate() {
		super.onInitialUpdate();
		
		String effect = getAttrValue("effect");
		// "all" is expanded by appending the three individual flags, so "all" becomes
		// "all|start|ambient|redraw" and each check below finds its own flag.
		if (MOMLMisc.hasBooleanTrueParam(effect, "all")) {
			effect += "|start|ambient|redraw";
		}
		if (MOMLMisc.hasBooleanTrueParam(effect, "start")) {
			getChart().startAnimation();
		}
		if (MOMLMisc.hasBooleanTrueParam(effect, "ambient")) {
			getChart().startIdleWatcher();
		}
		if (MOMLMisc.hasBooleanTrueParam(effect, "redraw")) {
			getChart().startIdleWatch();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	public void setChildElement(ElementBuildInfo element, String dataSourceId, int index) {
		// Titles and colors are kept as parallel lists and handed to the chart in one call after
		// every child has been walked.
		ArrayList<String> legendTitles = new ArrayList();
		ArrayList<Integer> legendColors = new ArrayList();
		
		// Clears earlier series so that a rebuild triggered by setDataSource replaces the data
		// instead of adding to it.
		getChart().reset();
		
		for (int i = 0; i < element.getItemSize(); i++) {
			ElementBuildInfo childElement = (ElementBuildInfo)element.getItem(i);
			String tag = childElement.getName();
			if (tag.equals("DATAGROUPLIST")) {
				int childSize = childElement.getItemSize();
				for (int j = 0; j < childSize; j++) {
					ElementBuildInfo dataGroupChild = (ElementBuildInfo)childElement.getItem(j);
					ArrayList<Float> datalist = new ArrayList();
					
					if (dataGroupChild.getName().equals("DATAGROUP")) {
						// 타이틀/색
						String title = dataGroupChild.getAttrValue("title");
						String color = dataGroupChild.getAttrValue("color");
						// A data group without a color is drawn white.
						int colorVal = Color.WHITE;
						if (color != null && !color.equals("")) {
							colorVal = Color.parseColor(color);
						}
						// 아이템 아들
						int itemSize = dataGroupChild.getItemSize();
						for (int k = 0; k < itemSize; k++) {
							String valScript = ((ElementBuildInfo)dataGroupChild.getItem(k)).getAttrValue("value");
							// An empty or non-numeric value becomes NaN, so each item element
							// still holds one slot in the series.
							datalist.add(parseFloatOrNaN(valScript));
						}
						String dataPath = dataGroupChild.getAttrValue("valuePath");
						// For each data-source node, that node is saved as the XPath context and
						// the path is evaluated, writing the result at index k: with two static
						// values and five nodes, slots 0 and 1 are overwritten and slots 2 to 4
						// are appended.
						if (MOMLMisc.isNotEmpty(dataPath)) {
							int dataSourceNodeSize = DataSourceManager.getDataSourceNodeSize(getMomlContext().getId(), this.dataSourceId);
							int k = 0;
							XpathManager xpathManager = new XpathManager();
							for (k = 0; k < dataSourceNodeSize; k++) {
								xpathManager.xpathSaveDataSource(getMomlContext().getId(), this.dataSourceId, k);
								setOrFillItem(datalist, k, parseFloatOrNaN(xpathManager.xpathEvaluate(getMomlContext().getId(), dataPath)), Float.NaN);
							}							
						}
						Float[] values = new Float[datalist.size()];
						// Each DATAGROUP becomes one series, in document order.
						getChart().addSeries(title, colorVal, (Float[])datalist.toArray(values));
					}
				}
			}
			else if (tag.equals("LEGENDLIST")) {
				int legendChildSize = childElement.getItemSize();
				String title = "";
				String color = "";
				if (legendChildSize > 0)
					for (int j = 0; j < legendChildSize; j++) {
						ElementBuildInfo legend = (ElementBuildInfo)childElement.getItem(j);
						if (legend.getName().equals("LEGEND")) {
							title = legend.getAttrValue("title");
							color = legend.getAttrValue("color");
						}
						else {
							title = "";
							color = "";
						}
						if (title != null) {
							legendTitles.add(title);
						}
						else {
							legendTitles.add("");
						}
						if (color != null && !color.equals("")) {
							legendColors.add(Color.parseColor(color));
						}
						else {
							legendColors.add(Color.WHITE);
						}
					}
				
				String titlePath = childElement.getAttrValue("titlePath");
				// When titlePath is set, titles come from each data-source node in turn,
				// overwriting entries by index and padding any gap with "".
				if (MOMLMisc.isNotEmpty(titlePath)) {
					int dataSourceNodeSize = DataSourceManager.getDataSourceNodeSize(getMomlContext().getId(), this.dataSourceId);
					int k = 0;
					XpathManager xpathManager = new XpathManager();
					for (k = 0; k < dataSourceNodeSize; k++) {
						xpathManager.xpathSaveDataSource(getMomlContext().getId(), this.dataSourceId, k);
						setOrFillItem(legendTitles, k, xpathManager.xpathEvaluate(getMomlContext().getId(), titlePath), "");
					}
				}
			}
		}
		
		getChart().setLegendData(legendTitles, legendColors);
	}

	/**
	 * Empty or unparsable text yields NaN, e.g. "12.5" gives 12.5 and "abc" gives NaN.
	 */
	private static Float parseFloatOrNaN(String value) {
		Float retval = Float.NaN; 
		if (MOMLMisc.isNotEmpty(value))
			try {
				retval = Float.parseFloat(value);
			}
			catch (Exception e) {
				retval = Float.NaN;
			}
		return retval;
	}
	/**
	 * Writes object at idx, padding with filler when the list is too short: for size 2 and idx 4,
	 * filler goes to slots 2 and 3 and object to slot 4, leaving size 5.
	 */
	private static void setOrFillItem(ArrayList array, int idx, Object object, Object filler) {
		if (array.size() <= idx) {
			int fillStart = array.size();
			int fillEnd = idx;
			for (int index = fillStart; index < fillEnd; index++) {
				array.add(filler);
			}
			array.add(object);
		}
		else {
			array.set(idx, object);
		}
		
	}
	
	@Override
	public void setDataSource(CallContext callContext, String value) {
		super.setDataSource(callContext, value);
		// Before the initial update the children are not re-read here, so the chart is only
		// rebuilt from the new source once the control is live.
		if (isInitialUpdated) {
			setChildElement(super.uiElement, null, 0);
		}
	}
	
	private void createChartView()
	{
		if(chartView != null){
			this.removeView(chartView);
		}
		chartView = null;

		String strType = getAttrValue("type");
		if (strType == null) {
			strType = "";
		}
		String strLegendAlign = getAttrValue("legendAlign");
		if (strType.equals("bar3d")) {
			chartView = new ChartBarView(getContext());
			chartView.setLegendMode(1);
			if (strLegendAlign.equals("auto")) {
				chartView.setLayoutMode(0);
			}
		}
		else if (strType.equals("bar3dGroup")) {
			chartView = new ChartBarView(getContext());
			chartView.setLegendMode(1);
			if (strLegendAlign.equals("auto")) {
				chartView.setLayoutMode(1);
			}
		}
		else if (strType.equals("pie3d")) {
			chartView = new PieChartView(getContext());
			chartView.setLegendMode(1);
			if (strLegendAlign.equals("auto")) {
				chartView.setLayoutMode(1);
			}
		}
		else if (strType.equals("line")) {
			chartView = new DotChartView(getContext());
			chartView.setLegendMode(0);
			if (strLegendAlign.equals("auto")) {
				chartView.setLayoutMode(1);
			}
		}
		else {
			chartView = new ChartBarView(getContext());
			chartView.setLegendMode(1);
			if (strLegendAlign.equals("auto")) {
				chartView.setLayoutMode(1);
			}
		}
		// The axis is hidden only when the attribute is exactly "false"; a missing value keeps it.
		if (MOMLMisc.equalsNullSafe(getAttrValue("axis"), "false")) {
			chartView.hideAxis();
		}
		if (strLegendAlign.equals("right")) {
			chartView.setLayoutMode(1);
		}
		else if (strLegendAlign.equals("none")) {
			chartView.setLayoutMode(0);
		}
		
		// The view fills the base group and takes no focus, so the surrounding control keeps focus
		// handling.
		getBaseGroupView().addView(chartView);
		chartView.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		chartView.setFocusable(false);
	}

	@Override
	public void setMOMLAttribute() {
		// The data source is applied before min and max; getChart creates the view if no earlier
		// call has done so.
		super.setMOMLAttribute();
		setDataSource(new CallContext(this), getAttrValue("dataSource"));
		setMin(getAttrScriptResult("min"));
		setMax(getAttrScriptResult("max"));
	}
	/**
	 * Text that does not parse, such as the default "auto", leaves NaN, which getMax reports back
	 * as "auto".
	 */
	public void setMax(String maxString) {
		Float maxFloat = Float.NaN;
		try {
			maxFloat = Float.parseFloat(maxString);
		}
		catch (NumberFormatException e) {
			// keeps NaN, which means "auto"
		}
		getChart().setFixedMax(maxFloat);
	}

	public void setMin(String minString) {
		Float minFloat = Float.NaN;
		try {
			minFloat = Float.parseFloat(minString);
		}
		catch (NumberFormatException e) {
			// keeps NaN, which means "auto"
		}
		getChart().setFixedMin(minFloat);
	}
}
