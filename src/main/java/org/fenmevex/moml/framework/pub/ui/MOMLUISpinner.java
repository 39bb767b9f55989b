/*
 * Wraps an Android Spinner as a MOML control whose items come from a named data source: for each
 * data node, the XPath expressions in the valuePath and textPath attributes give a value and a
 * display text, which are kept in two parallel lists. The selected position is stored in the
 * "index" attribute. Selecting by index, by value or by text all goes through selectIndex, which
 * moves the spinner, syncs the "text" and "value" attributes and runs the onChange action when the
 * index changes. Picks made by the user arrive through onItemSelected and go down the same path.
 * Text color and font size are kept in fields that are exposed through static getters, and the
 * adapter is told to redraw when either changes.
 */
package org.fenmevex.moml.framework.pub.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;

import java.util.ArrayList;

import org.fenmevex.moml.core.framework.ElementBuildInfo;
import org.fenmevex.moml.core.framework.ActionHistoryManager;
import org.fenmevex.moml.core.framework.SpinnerArrayAdapter;
import org.fenmevex.moml.core.framework.ControlView;
import org.fenmevex.moml.core.framework.AttributeValidator;
import org.fenmevex.moml.core.framework.AttributeType;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.datasource.DataSourceManager;
import org.fenmevex.moml.framework.pub.datasource.XpathManager;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class MOMLUISpinner extends ControlView implements AdapterView.OnItemSelectedListener {
	public static ObjectApiInfo objApiInfo;
	/**
	 * Parallel to texts: entry i of both lists comes from data node i, and setDataSource rebuilds
	 * both together.
	 */
	private ArrayList values = new ArrayList(); 
	private ArrayList texts = new ArrayList();
	private ArrayAdapter adapter = null;
	private int textColor;
	private float fontSize;
	
	public MOMLUISpinner(MOMLContext momlContext, MOMLUIFrameLayout parentLayout, ElementBuildInfo ebi) {
		super(momlContext, parentLayout, ebi);
	}

	@Override
	public Spinner getCtrlView() {
		// The Spinner is created on first access and added to this view, so every caller shares
		// the same widget.
		if (ctrlView == null) {
			ctrlView = new Spinner(this.getWindowContext());
			ctrlView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
			this.addView(ctrlView);
		}
		
		return (Spinner)ctrlView;
	}

	@Override
	protected final String getDefaultAttrValue(String name) {
		if (name.equals("title")) {
			return "";
			
		}
		else if (name.equals("index")) {
			return "-1";
		}
		else if (name.equals("textColor")) {
			return "#000000";
		}
		else if (name.equals("fontSize")) {
			return "14";
		}
		
		return null;
	}

	@Override
	public View getImgView() {
		return this.getCtrlView();
	}

	public static ObjectApiInfo getObjectApiInfo() {
		if (objApiInfo == null) {
			// This is built once and cached in the static field, so all spinners share it; the
			// superclass is passed along with the properties registered below.
			objApiInfo = ObjectApiInfo.createObjectApiInfo("SPINNER", "1.1.2", "1.0.6", "", 
					MOMLUISpinner.class.getSuperclass());
			objApiInfo.registerProperty("text", null, "1.1.2", "1.0.6", "");
			objApiInfo.registerProperty("index", null, "1.1.2", "1.1.2", "");
			objApiInfo.registerProperty("value", null, "1.1.2", "1.1.2", "");
			objApiInfo.registerProperty("style", null, "1.1.2", "1.0.6", "");
			objApiInfo.registerProperty("title", null, "1.1.2", "1.0.6", "");
			
			
		}
		
		return objApiInfo;
	}

	@Override
	protected final void onInitialUpdate() {		
		super.onInitialUpdate();
	}
	
	@Override
	protected void setMOMLAttribute() {
		super.setMOMLAttribute();

		// These calls come before any of the reads below, so values given under the older
		// attribute names reach them.
		this.copyDeprecatedAttr("selected", "index");
		this.copyDeprecatedAttr("prompt", "title");
		this.copyDeprecatedAttr("dataValue", "valuePath");
		this.copyDeprecatedAttr("fontColor", "textColor");
		
		this.parseLayoutAttrScript("style");
		
		this.setTitle(this.parseLayoutAttrScript("title"));
		
		
		this.setFontSize(this.parseLayoutAttrScript("fontSize"));
		this.setTextColor(this.parseLayoutAttrScript("textColor"));
		
		
		// The data source is loaded before the index is applied, so that selectIndex can check the
		// index against lists that are already filled.
		String dataSourceName = this.getAttrValue("dataSource");
		CallContext callContext = new CallContext(this);
		setDataSource(callContext, dataSourceName);
		
		this.setIndex(MOMLMisc.parseInt(this.parseLayoutAttrScript("index")));
		
	}

	@Override
	public void setDataSource(CallContext callContext, String dataSourceName) {
		super.setDataSource(callContext, dataSourceName);		


		XpathManager xpathManager = new XpathManager();
		// The lists are emptied before reloading, so a null dataSourceId leaves the spinner with
		// no items instead of the previous ones.
		texts.clear();
		if (adapter != null)
			adapter.notifyDataSetChanged();
		values.clear();		

		if (this.dataSourceId != null) {
			
			int cntData = DataSourceManager.getDataSourceNodeSize(this.getMomlContext().getId(),
					this.dataSourceId);
			
			String valuePath = getAttrValue("valuePath");
			String textPath = getAttrValue("textPath");

			// For each node i, node i is saved as the XPath context first, and then both paths are
			// evaluated against it.
			for (int i = 0; i < cntData; i++) {
				xpathManager.xpathSaveDataSource(this.getMomlContext().getId(), this.dataSourceId, i);
				String value = xpathManager.xpathEvaluate(this.getMomlContext().getId(), valuePath);				
				String text  = xpathManager.xpathEvaluate(this.getMomlContext().getId(), textPath);				
				
				// values always keeps the raw value. For example, a node with value "KR" and an
				// empty text adds "KR" to both lists.
				values.add(value);
				// fall back to the value when no text is given
				value = (MOMLMisc.isNotEmpty(text) ? text : value);
				texts.add(value);
			}

			String styleAttr = this.getAttrValue("style");

			// A new adapter is made on every load. A style of "comboBox" picks the spinner
			// dropdown layout, and any other or missing style picks the one-line layout.
			adapter = new SpinnerArrayAdapter(this, this.getWindowContext(), texts);
			if (styleAttr != null && styleAttr.equals("comboBox")) {
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			} else {
				adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
			}
			
			
			getCtrlView().setAdapter(adapter);
			getCtrlView().setOnItemSelectedListener(this);
			
			
			
			// The stored index is applied again to the new items, but only when it is below the
			// item count.
			int selectedIndex = MOMLMisc.parseInt(this.getAttrValue("index"));
			
			if (selectedIndex < values.size())
				getCtrlView().setSelection(selectedIndex);

		}
	}

	public void setTitle(String title) {
		this.setAttrValue("title", title);
		getCtrlView().setPrompt(title);
	}
	
	/**
	 * Selects the first item whose value matches. The text attribute is updated, but the value
	 * attribute is not, because the caller already supplied it. When nothing matches, nothing
	 * changes.
	 */
	public void setValue(String value) {
		if (values == null || values.size() == 0) return;
		
		
		int len = values.size();
		for (int i = 0; i < len; i++) {
			if (((String)values.get(i)).equals(value)) {
				this.selectIndex(i, true, false);
				break;
			}
		}
	}
	
	public String getValue() {
		int index = this.getIndex();
		if (index < 0 || index >= values.size()) {
			return null;
		}
		
		String value = (String) values.get(index);
		return value;
	}

	/**
	 * The text attribute is stored first in every case. Matching display texts are searched first
	 * and raw values second. For example, with texts ["Seoul"] and values ["SEL"], setText("SEL")
	 * matches value 0, selects it and sets "value" to "SEL".
	 */
	public void setText(String text) {
		this.setAttrValue("text", text);
		if (texts == null || texts.size() == 0) return;
		
		int len = texts.size();
		for (int i = 0; i < len; i++) {
			if (((String)texts.get(i)).equals(text)) {
				this.selectIndex(i, false, true);
				return;
			}
		}
		
		// no matching text, try matching a value instead
		len = values.size();
		for (int i = 0; i < len; i++) {
			if (((String)values.get(i)).equals(text)) {
				this.selectIndex(i, false, true);
				break;
			}
		}
	}

	public String getText() {
		int index = this.getIndex();
		
		if (index < 0 || index >= texts.size()) {
			return null;
		}
		
		String text = (String) texts.get(index);
		return text;
	}

	/**
	 * Only reports a deprecation error; the function name is not stored.
	 */
	@Deprecated
	public void saveFuncName(CallContext callContext, String funcName) {
		getMomlContext().setError("deprecated", null, "\"SPINNER.saveFuncName(1)\" is deprecated, use \"onChanged(2)\".");
	}
	

	public void setIndex(int selected) {
		selectIndex(selected, true, true);
	}
	
	// Stores the new index, optionally syncs the text/value attributes and fires onChange when the index changed.
	private void selectIndex(int selected, boolean updateText, boolean updateValue) {
		// The old index is read before the attribute is overwritten, so the change check compares
		// against the previous selection.
		int oldSelected = this.getIndex();
		
		this.setAttrValue("index", String.valueOf(selected));
		// The spinner reports a selection through onItemSelected, which comes back here.
		if (selected < texts.size() && getCtrlView().getSelectedItemPosition() != selected)
			getCtrlView().setSelection(selected);
		
		// Out-of-range indexes still update the index attribute but leave text and
		// value as they were.
		if (selected >= 0 && selected < texts.size()) {
			if (updateText) {
				this.setAttrValue("text", (String)texts.get(selected));
			}
			if (updateValue) {
				this.setAttrValue("value", (String)values.get(selected));
			}			
			
		}
			
		// When onItemSelected comes back with the same index, the attribute already holds it, so
		// onChange runs only once per change. An out-of-range index that differs from the old one
		// still fires onChange.
		if (oldSelected != selected) {
			runAction(this.getAttrValue("onChange"));
		}
	}
	
	public int getIndex() {
		String indexStr = this.getAttrValue("index");
		int index = MOMLMisc.parseInt(indexStr);
		
		return index;
	}
	
	public static int getTextColor(MOMLUISpinner spinner) {
		return spinner.textColor;
	}
	
	public void setTextColor(String textColor) {
		// Colors that fail validation are ignored. A valid color is parsed into the field and
		// stored under "fontColor".
		if (AttributeValidator.isValid(AttributeType.COLOR, textColor)) {
			this.textColor = Color.parseColor(textColor);
			this.setAttrValue("fontColor", textColor);
			if (adapter != null)
				adapter.notifyDataSetChanged();			
		}
	}
	
	public static float getFontSize(MOMLUISpinner spinner) {
		return spinner.fontSize;
	}
	
	public void setFontSize(String fontSize) {
		float newFontSize = ActionHistoryManager.getSizeRatio(fontSize, this);
		// -1 from getSizeRatio marks an unusable size; the attribute and the current size stay
		// unchanged.
		if (newFontSize == -1) {
			return;
		} else {
			this.setAttrValue("fontSize", fontSize);
			this.fontSize = newFontSize;
			if (adapter != null)
				adapter.notifyDataSetChanged();			
		}		
	}

	
	@Override
	public void onItemSelected(AdapterView adapterView, View view, int index, long id) {
		// A pick made by the user updates the text and value attributes the same way a scripted
		// setIndex does.
		setIndex(index);		
	}

	@Override
	public void onNothingSelected(AdapterView adapterView) {
	}	
	
}
