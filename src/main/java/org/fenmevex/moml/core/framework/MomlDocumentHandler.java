/*
 * SAX handler that turns one markup document into state for a target UI container: function
 * definitions, UI-level function items, data sources, named theme sets and per-orientation layout
 * trees. resolveTarget must be called before parsing, because closing a UILAYOUT and ending the
 * document both write into the container it finds. While parsing, nestingLevel and a set of
 * in-section flags decide which branch of startElement claims each element, and two stacks rebuild
 * the nesting of function bodies and layout trees. At endDocument the collected registry,
 * functions and function manager are installed on the container, and then its data sources are
 * loaded through the download listener.
 */
package org.fenmevex.moml.core.framework;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;
import java.util.StringTokenizer;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.DownLoadNativeListener;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLFuncManager;
import org.fenmevex.moml.framework.pub.datasource.DataSourceManager;
import org.fenmevex.moml.framework.pub.ui.MOMLUIContainer;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;
import org.fenmevex.moml.framework.util.MOMLMisc;
import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class MomlDocumentHandler extends DefaultHandler {
	/**
	 * Shared by all handlers and pre-incremented by each constructor, so the first document gets
	 * id 1; the id stamped on built elements tells documents apart.
	 */
	private static int documentCounter = 0;
	private MOMLContext context;
	private String targetName;
	private String fileName;
	private CallContext callContext;
	private DownLoadNativeListener downloadListener;

	private MOMLUIFrameLayout targetLayout;

	/**
	 * Created at the first UILAYOUT and kept for the rest of the document, so every UILAYOUT adds
	 * its entries to this same registry.
	 */
	private OrientationRegistry uiLayouts;
	private ThemeElements themeSet;
	/**
	 * Maps a theme id to its ThemeElements and is filled when a THEMES block closes; a later block
	 * with the same id replaces the earlier one.
	 */
	private HashMap themeMap;
	private String theme;
	private String themeId;
	private boolean inThemes;
	/**
	 * Depth inside the open UILAYOUT: 1 for its direct children, which go into uiLayoutElements,
	 * while deeper elements are attached to the element on top of elementStack.
	 */
	private int elementDepth = 0;
	private boolean inFunctionList;
	private boolean inFunctionItem;
	private String functionId;
	/**
	 * XML depth of the current element, with the root at 1. endElement decrements it only at its
	 * very end, so the section checks there still see level 2 when a section element closes.
	 */
	private int nestingLevel = 0;
	private Stack elementStack = new Stack();
	/**
	 * Open elements of a function body or function item; the top entry is the parent of the next
	 * ContextElement.
	 */
	private Stack functionElementStack = new Stack();

	private FunctionList functions;
	private FunctionTable currentFunction;
	private ArrayList uiLayoutElements = null;
	/**
	 * Counts every start tag in document order, starting with the root at 1, and is stamped onto
	 * each built element.
	 */
	private int elementIndex = 0;
	private int documentId = 0;
	/**
	 * True from a collected UILAYOUT start tag to its end tag; while it is set, elements that no
	 * other branch claims are gathered into the layout tree.
	 */
	private boolean uiLayoutPending = false;
	private String osName = null;
	private String portraitUrl = null;
	private String landscapeUrl = null;
	private String orientationChangedHandler = null;
	private FunctionManager uiFunctionManager;

	private Locator locator;
	private boolean active = true;
	private boolean inDataSourceList;
	private DataSourceManager dataSourceManager = null;

	public MomlDocumentHandler(MOMLContext context, CallContext callContext, String target,
			String fileName, DownLoadNativeListener listener) {
		this.context = context;
		targetName = target;
		this.fileName = fileName;
		documentId = ++documentCounter;
		// Sets the relative path on the context's shared function manager before any parsing
		// starts.
		this.context.getFuncManager().setRelativePath(fileName);
		this.callContext = callContext;
		downloadListener = listener;
	}

	private ThemeStyleSet loadThemeFile(ArrayList themeSets, String fileName) {
		ThemeStyleSet themeStyleSet = null;
		if (fileName != null) {
			ExpressionEvaluator ee = new ExpressionEvaluator(context, callContext);
			// The base directory comes from the field this.fileName, not from the parameter, so
			// theme files resolve against the document being parsed.
			ThemeElements theme = ee.parseObject(MOMLMisc.getDirectoryOf(this.fileName), fileName);
			if (theme != null) {
				themeStyleSet = new ThemeStyleSet(themeSets, theme, context);
			}
		}
		return themeStyleSet;
	}

	/**
	 * Runs on every end tag but acts only when a collected UILAYOUT closes. targetLayout must
	 * already have been set by resolveTarget, because it is cast and written here.
	 */
	private void flushUiLayout(String localName) {
		if (localName.equals("UILAYOUT") && uiLayoutPending) {

			if (uiLayouts != null) {
				ArrayList themeSets = buildThemes();

				// With neither orientation URL given, the same element list is registered under
				// two temporary names; finishLoading later passes these to fixTemporaryEntries.
				if (portraitUrl == null && landscapeUrl == null) {
					OrientationEntry tmpPortraitUILayout = new OrientationEntry("tmpportrait",
							portraitUrl, uiLayoutElements, themeSets);
					uiLayouts.addEntry(tmpPortraitUILayout);

					OrientationEntry tmpLandscapeUILayout = new OrientationEntry(
							"tmplandscape", landscapeUrl, uiLayoutElements, themeSets);
					uiLayouts.addEntry(tmpLandscapeUILayout);
				}

				// Both URLs may be set, which gives one entry per orientation; all entries share
				// the same element list and theme sets.
				if (portraitUrl != null) {
					OrientationEntry portraitUILayout = new OrientationEntry("portrait",
							portraitUrl, uiLayoutElements, themeSets);
					uiLayouts.addEntry(portraitUILayout);
				}
				if (landscapeUrl != null) {
					OrientationEntry landscapeUILayout = new OrientationEntry(
							"landscape", landscapeUrl, uiLayoutElements, themeSets);
					uiLayouts.addEntry(landscapeUILayout);
				}
			}
			// the page's container fires it after each orientation change
			((MOMLUIContainer) targetLayout).setAttrValue("onOrientationChanged", orientationChangedHandler);
			// Clearing the flag keeps elements that follow this UILAYOUT out of its tree.
			uiLayoutPending = false;
		}
	}

	private void addLayoutElement(String localName, Attributes attributes) {
		elementDepth++;
		ElementBuildInfo newElement = new ElementBuildInfo();
		newElement.setName(localName);
		newElement.setElementIndex(elementIndex);
		newElement.setDocumentId(documentId);
		newElement.setSrcFileInfo(fileName, locator.getLineNumber(),
				locator.getColumnNumber());
		for (int i = 0; i < attributes.getLength(); i++) {
			newElement.addAttr(attributes.getLocalName(i), attributes.getValue(i));
		}
		// Example: UILAYOUT > CONTAINER > BUTTON gives CONTAINER depth 1, so it is stored at top
		// level, and BUTTON depth 2, so it is added as a child of CONTAINER.
		if (1 == elementDepth) {
			uiLayoutElements.add(newElement);
		} else {

			((ElementBuildInfo) elementStack.peek()).addElement(newElement);
		}
		elementStack.push(newElement);
	}

	private void loadDataSources(MOMLUIContainer uiElement) {
		if (uiElement != null) {
			if (dataSourceManager != null) {
				dataSourceManager.loadAllDataSource(uiElement, downloadListener);
			} else {
				// When the document had no DATASOURCE element, the listener is still called at
				// once, with null in place of a loaded result.
				downloadListener.downloadedDataSourcesNative(uiElement, null);
			}
		}
	}

	/**
	 * Called from endDocument. It marks the container as loading a file before installing
	 * anything, and it loads data sources last, after the layouts and functions are in place.
	 */
	private void finishLoading() {
		MOMLUIContainer uiElement = (MOMLUIContainer) targetLayout;
		uiElement.setLoadingFile(true);

		if (uiLayouts != null) {
			uiLayouts.fixTemporaryEntries();
			uiElement.setUI(uiLayouts);
		}
		uiElement.uiElement.setDocumentId(documentId);
		// At this point the locator reports the position reached at the end of the document, not
		// where the root element started.
		uiElement.uiElement.setSrcFileInfo(fileName, locator.getLineNumber(),
				locator.getColumnNumber());
		uiElement.setUiFunctionCallManager(uiFunctionManager);
		uiElement.setFunctions(functions);
		loadDataSources(uiElement);
	}

	/**
	 * Returns null when the layout names no theme and no THEMES block was parsed. Otherwise
	 * __default_theme always comes first, followed by the theme attribute, which may hold several
	 * ids separated by '|'. Example: theme="dark|skin/t.xml" gives the tokens __default_theme,
	 * dark and skin/t.xml. The first two are looked up in themeMap, and the last contains .xml, so
	 * it is loaded as a file. Tokens that resolve to nothing are skipped.
	 */
	private ArrayList buildThemes() {
		if (theme != null || (themeMap != null && themeMap.size() != 0)) {
			String themeIds = "__default_theme";

			if (theme != null) {
				themeIds += "|" + theme;
			}

			StringTokenizer st = new StringTokenizer(themeIds, "|");
			ArrayList themeSets = new ArrayList();
			while (st.hasMoreTokens()) {
				ThemeStyleSet themeStyleSet = null;
				String themeIdOrUrl = st.nextToken();
				if (themeIdOrUrl.contains(".xml")) {
					themeStyleSet = loadThemeFile(themeSets, themeIdOrUrl);
				} else if (themeMap != null) {
					ThemeElements themeObj = (ThemeElements) themeMap.get(themeIdOrUrl);
					if (themeObj != null) {
						// Each new set is constructed with the list of the sets that come before
						// it.
						themeStyleSet = new ThemeStyleSet(themeSets, themeObj, context);
					}
				}

				if (themeStyleSet != null) {
					themeSets.add(themeStyleSet);
				}
			}
			return themeSets;
		} else {
			return null;
		}
	}

	/**
	 * Must be called before parsing. It picks the root container or, when a call context exists,
	 * the view named by targetName as seen from the caller. It returns false and records
	 * ui.invalidTarget when the name is null or empty, or when the result is not a
	 * MOMLUIContainer, null included.
	 */
	public final boolean resolveTarget() {
		boolean found = false;
		if (targetName != null && !targetName.equals("")) {
			targetLayout = context.getMomlViewInternal().getRootContainer();
			if (callContext != null) {
				context.getUIManager();
				targetLayout = LayoutResolver.findCallerUIView(callContext,
						targetName, true);
			}

			if (!(targetLayout instanceof MOMLUIContainer)) {

				ErrorInfo e = new ErrorInfo("ui.invalidTarget", targetName);

				context.getErrorManager().setError(e);
			} else {
				found = true;
			}

		} else {

			ErrorInfo e = new ErrorInfo("ui.invalidTarget", targetName);

			context.getErrorManager().setError(e);
		}
		return found;
	}

	@Override
	public final void setDocumentLocator(Locator locator) {
		this.locator = locator;
	}

	@Override
	public final void startDocument() throws SAXException {
		super.startDocument();

		if (!active) {
			return;
		}
		uiFunctionManager = new FunctionManager(context);
	}

	@Override
	public final void endDocument() throws SAXException {
		super.endDocument();

		if (!active) {
			return;
		}
		finishLoading();
	}

	@Override
	public final void startElement(String uri, String localName, String qName,
			Attributes attributes) {

		if (!active) {
			return;
		}
		// Both counters rise on every start tag, before any branch is chosen.
		nestingLevel++;
		elementIndex++;

		if (localName.equals("MOML")) {
			String version = attributes.getValue("version");

		} else if (nestingLevel == 2 && localName.equals("DATASOURCELIST")) {
			inDataSourceList = true;

		} else if (nestingLevel == 2 && localName.equals("FUNCTIONLIST")) {
			inFunctionList = true;
		}
		else {
			// Unless it is itself a FUNCTION, the item element falls into the ContextElement
			// branch below in this same call and becomes a root handed to uiFunctionManager.
			if (nestingLevel == 2 && MOMLFuncManager.isValidFunctionItemName(localName)) {
				inFunctionItem = true;
			}

			// A FUNCTION at level 2 counts even outside FUNCTIONLIST; a FUNCTION at level 3 counts
			// only inside one.
			if ((inFunctionList && nestingLevel == 3 || nestingLevel == 2)
					&& localName.equals("FUNCTION")) {
				// The first FUNCTION creates the list and stamps it with its own position; later
				// FUNCTION elements reuse that list.
				if (functions == null) {
					functions = new FunctionList();
					functions.setName(localName);
					functions.setElementIndex(elementIndex);
					functions.setDocumentId(documentId);
					functions.setSrcFileInfo(fileName, locator.getLineNumber(),
							locator.getColumnNumber());
				}
				functionId = attributes.getValue("id");

				currentFunction = new FunctionTable(functionId);

			} else if (inFunctionItem || currentFunction != null) {
				ContextElement newElement = new ContextElement();

				newElement.setName(localName);
				newElement.setElementIndex(elementIndex);
				newElement.setDocumentId(documentId);

				newElement.setSrcFileInfo(fileName, locator.getLineNumber(),
						locator.getColumnNumber());
				for (int i = 0; i < attributes.getLength(); i++) {
					newElement.addAttr(attributes.getLocalName(i), attributes.getValue(i));
				}
				// The parent is chosen in this order: the innermost open body element, then the
				// current FUNCTION (as a top-level handler), then the UI function manager for a
				// function item.
				if (functionElementStack.size() > 0) {
					((ContextElement) functionElementStack.lastElement())
							.addElement(newElement);
				} else if (currentFunction != null) {
					currentFunction.addHandler(newElement);
				} else if (inFunctionItem) {
					uiFunctionManager.addFunction(newElement);
				}
				functionElementStack.push(newElement);
			} else

			if ((inDataSourceList && nestingLevel == 3 || nestingLevel == 2)
					&& localName.equals("DATASOURCE")) {
				// One manager per document, created at the first DATASOURCE and registered through
				// addDataSourceManager.
				if (dataSourceManager == null) {
					dataSourceManager = new DataSourceManager(context);
					dataSourceManager.addDataSourceManager();
				}
				String idValue = attributes.getValue("id");

				String srcValue = attributes.getValue("src");
				// src is evaluated as an expression before the emptiness check. The item is added
				// only when both id and the evaluated src are non-empty, with the document's
				// directory as its base URL.
				srcValue = new ExpressionEvaluator(context, callContext).evaluateAttr(srcValue);

				if (idValue != null && idValue.length() != 0
						&& srcValue != null && srcValue.length() != 0) {
					String baseUrl = MOMLMisc.getDirectoryOf(fileName);
					dataSourceManager.addDataSourceItem(dataSourceManager.managerId,
							idValue, baseUrl, srcValue);
				}
			} else if (localName.equals("UI")) {
				// UI elements themselves need no handling here
			}
			else if (nestingLevel == 2 && localName.equals("THEMES")) {
				// A THEMES block without an id is stored as __default_theme, the id that
				// buildThemes always tries first.
				themeId = attributes.getValue("id");
				if (themeId == null) {
					themeId = "__default_theme";
				}
				themeSet = new ThemeElements();
				inThemes = true;
			} else
			if (inThemes && localName.equals("THEME")) {
				themeSet.addAttributes(attributes);
			} else
			if (localName.equals("UILAYOUT")) {
				if (uiLayouts == null) {
					uiLayouts = new OrientationRegistry();
				}
				// The per-layout state is reset at each UILAYOUT, so attributes from an earlier
				// layout never carry over into the next one.
				uiLayoutElements = new ArrayList();
				uiLayoutPending = true;
				osName = null;
				portraitUrl = null;
				landscapeUrl = null;
				orientationChangedHandler = null;

				if (attributes.getValue("os") == null) {
					osName = "DEFAULT";
				} else {
					osName = attributes.getValue("os");
					// A layout with this os value is not collected: its children are not gathered,
					// and flushUiLayout skips it.
					if (osName.equals("iOS")) {
						uiLayoutPending = false;
					}
				}
				if (attributes.getValue("portrait") != null) {
					portraitUrl = attributes.getValue("portrait");
				}
				if (attributes.getValue("landscape") != null) {
					landscapeUrl = attributes.getValue("landscape");
				}

				// theme is assigned even when the attribute is absent, so a layout without one
				// gets null.
				theme = attributes.getValue("theme");

				if (attributes.getValue("onOrientationChanged") != null) {
					orientationChangedHandler = attributes.getValue("onOrientationChanged");
				}
			} else
			if (uiLayoutPending) {
				addLayoutElement(localName, attributes);
			}
		}

	}

	/**
	 * Handler for each end tag: it closes the current FUNCTION, pops any open function-body
	 * element, clears section flags, stores a finished THEMES block, flushes a finished UILAYOUT
	 * and pops the layout-tree stack.
	 */
	@Override
	public final void endElement(String uri, String localname, String qname) {
		if (!active) {
			return;
		}

		// A FUNCTION closes only at a level where it could have opened. It is kept only if its
		// name is non-empty, and currentFunction is cleared either way.
		if (currentFunction != null
				&& (nestingLevel == 2 || inFunctionList && nestingLevel == 3)
				&& localname.equals("FUNCTION")) {
			if (MOMLMisc.isNotEmpty(currentFunction.getName())) {
				functions.addCallSpec(currentFunction);
			}

			currentFunction = null;
		}

		// This pop must come before the level-2 reset below: a function item's own element was
		// pushed, and its end tag pops it while inFunctionItem is still true. The FUNCTION element
		// was never pushed, and currentFunction is already null at its end tag, so nothing is
		// popped for it.
		if (currentFunction != null || inFunctionItem) {
			if (functionElementStack.size() > 0)
				functionElementStack.pop();
		}

		if (!localname.equals("MOML")) {
			if (nestingLevel == 2 && inFunctionList) {
				inFunctionList = false;

			} else if (nestingLevel == 2 && inFunctionItem) {
				inFunctionItem = false;
			}
			else if (nestingLevel == 2 && inDataSourceList) {
				inDataSourceList = false;
			}
		}

		if (inThemes && localname.equals("THEMES")) {
			inThemes = false;
			if (themeId != null) {
				if (themeMap == null) {
					themeMap = new HashMap();
				}
				themeMap.put(themeId, themeSet);
			}
		}

		flushUiLayout(localname);

		nestingLevel--;
		// The UILAYOUT element itself was never pushed; its end tag arrives with elementDepth back
		// at 0, so nothing is popped for it.
		if (elementDepth > 0) {
			elementDepth--;
			elementStack.pop();
		}
	}
}
