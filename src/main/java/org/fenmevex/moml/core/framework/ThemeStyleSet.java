package org.fenmevex.moml.core.framework;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.fenmevex.moml.framework.pub.core.MOMLContext;

/**
 * 테마 스타일 셋 — 테마 요소를 관리하고 parent 상속 체인을 해소한다.
 */
public final class ThemeStyleSet {

	private boolean needsThemeComplete;
	private ArrayList parents;
	private HashMap elements = new HashMap();
	private MOMLContext context;

	/**
	 * 기본 생성자.
	 */
	public ThemeStyleSet() {
	}

	/**
	 * 생성자 — parent 계층과 테마 요소, 컨텍스트를 받아 상속을 해소한다.
	 *
	 * @param parents 이 테마의 상위 스타일 셋 목록
	 * @param theme 파싱된 테마 요소
	 * @param context 초기화 시점의 MOMLContext
	 */
	public ThemeStyleSet(ArrayList parents, ThemeElements theme,
			MOMLContext context) {
		// The elements map comes from the ThemeElements and is shared with it, so resolving
		// inheritance also changes the parsed theme's map.
		if (theme != null)
			elements = theme.getElements();
		this.context = context;
		this.parents = parents;
		// Inheritance is resolved once, at construction; later parent changes are not seen.
		resolveInheritance();
	}

	/**
	 * 지정된 키로 스타일 속성 맵을 반환한다.
	 *
	 * @param key "id\"element" 형식의 검색 키
	 * @return 속성 맵. 없으면 {@code null}.
	 */
	public HashMap getElement(String key) {
		return (HashMap) elements.get(key);
	}

	/**
	 *	id와 element가 모두 있는 엘리먼트에 id 전용, element 전용 스타일을 합쳐 저장한다.
	 */
	private void mergeIdElementEntries() {
		HashMap idElemMap;
		String id;
		String elem;
		Iterator eit = elements.values().iterator();
		while (eit.hasNext()) {
			idElemMap = (HashMap) eit.next();
			id = (String) idElemMap.get("id");
			elem = (String) idElemMap.get("element");
			if (id != null && elem != null) {
				// The combined entry is stored under the merged map's own id and element key,
				// which for an id-only base is still the id+element key.
				HashMap merged = (HashMap) elements.get(id + "\"");
				HashMap overlay = idElemMap;
				mergeInto(merged, overlay);
				merged = (HashMap) elements.get("\"" + elem);
				overlay = (HashMap) elements.get(id + "\"" + elem);
				mergeInto(merged, overlay);
			}
		}
	}

	/**
	 * base + overlay를 merge하여 결과를 elements에 저장한다.
	 *
	 * @param base 기반 맵
	 * @param overlay 오버레이 맵
	 */
	private void mergeInto(HashMap base, HashMap overlay) {
		if (base == null || overlay == null)
			return;
		HashMap copy = new HashMap(base);
		copy.putAll(overlay);
		String id = (String) overlay.get("id");
		String elem = (String) overlay.get("element");
		if (id == null) {
			id = "";
			copy.remove("id");
		}
		if (elem == null) {
			elem = "";
			copy.remove("element");
		}
		elements.put(id + "\"" + elem, copy);
	}

	/**
	 * 주어진 키로 요소를 찾되, 자기 elements → 부모 테마 → root → default 순서로 폴백 탐색.
	 *
	 * @param key 검색 키
	 * @return 찾은 요소 맵. 어디에도 없으면 {@code null}.
	 */
	private HashMap findElement(String key) {
		HashMap result = getElement(key);
		if (result == null)
			result = findInParent(key);
		if (result == null)
			result = context.getThemeManager().getRootTheme().getElement(key);
		if (result == null)
			result = context.getThemeManager().getDefaultTheme().getElement(key);
		return result;
	}

	private void resolveInheritance() {
		// The order matters. First "all" entries are expanded, then id+element entries are merged
		// with id-only and element-only entries, and only then are parent links resolved.
		expandAllElements();
		mergeIdElementEntries();
		String parent;
		String type;
		HashMap index;
		// This repeats until a pass meets no parent that still has its own parent, or until a pass
		// makes no change. That stops endless looping on chains that never resolve.
		do {
			needsThemeComplete = false;
			boolean changed = false;
			// The loop iterates over a copy because inheritFrom and applyParent write into
			// elements.
			HashMap snapshot = new HashMap(elements);
			Iterator it = snapshot.values().iterator();
			while (it.hasNext()) {
				index = (HashMap) it.next();
				parent = (String) index.get("parent");
				if (parent != null) {
					type = (String) index.get("element");
					if (type != null) {
						boolean inherited = inheritFrom(findElement(parent + "\"" + type), index);
						String childId = (String) index.get("id");
						HashMap child = inherited ? (HashMap) elements.get(
								(childId == null ? "" : childId) + "\"" + type) : index;
						changed |= inherited;
						changed |= inheritFrom(findElement(parent + "\""), child);
					} else {
						// A style with parent but no element takes the parent's styles for every
						// built-in and custom element name.
						for (int i = 0; i < ElementBuildInfo.elementTypeNames.length; i++)
							applyParent(findElement(parent + "\""
									+ ElementBuildInfo.elementTypeNames[i]), index);
						String[] customElements = ElementRegistry.getInstance().getComponentNames();
						for (String ce : customElements)
							applyParent(findElement(parent + "\"" + ce), index);
						changed |= inheritFrom(findElement(parent + "\""), index);
					}
				}
			}
	
			if (!needsThemeComplete || !changed)
				break;
		} while (true);
	}

	/**
	 * 주어진 base 스타일을 이름과 속성만 가지고 있는 new 스타일에 복사한다.
	 *
	 * @param base 상속할 기반 스타일 맵
	 * @param newStyle 파라미터로 받은 속성 맵
	 * @return 상속 성공 여부
	 */
	private boolean inheritFrom(HashMap base, HashMap newStyle) {
		if (base == null || newStyle == null)
			return false;
		// A base that still has a parent is not resolved yet, so it is marked for another pass and
		// nothing is copied.
		if ((String) base.get("parent") != null) {
			needsThemeComplete = true;
			return false;
		}
		HashMap copy = new HashMap(base);
		// The child's own attributes override the base, and parent is removed so the result counts
		// as resolved.
		copy.putAll(newStyle);
		copy.remove("parent");
		String id = (String) newStyle.get("id");
		String elem = (String) newStyle.get("element");
		if (id == null) {
			id = "";
			copy.remove("id");
		}
		if (elem == null) {
			elem = "";
			copy.remove("element");
		}
		//	id element를 테마맵에 add
		elements.put(id + "\"" + elem, copy);
		return true;
	}

	/**
	 * 자기 테마에 해당 키가 없는 경우 이 테마의 부모를 검색한다.
	 *
	 * @param key 검색할 엘리먼트 키
	 * @return 찾은 스타일 맵. 없으면 {@code null}.
	 */
	private HashMap findInParent(String key) {
		if (parents != null) {
			// Later parents in the list are searched first, so they take precedence.
			for (int i = parents.size() - 1; i >= 0; --i) {
				ThemeStyleSet parent = (ThemeStyleSet) parents.get(i);
				HashMap r = parent.getElement(key);
				if (r != null) {
					return r;
				}
			}
		} else
			return null;
		return null;
	}

	private void expandAllElements() {
		HashMap style;
		String id;
		String element;
		HashMap snapshot = new HashMap(elements);
		Iterator it = snapshot.values().iterator();
		while (it.hasNext()) {
			style = (HashMap) it.next();
			id = (String) style.get("id");
			element = (String) style.get("element");
			if (id == null)
				id = "";
			// An element value of "all" is replaced by one copy per built-in and custom element
			// name, each with the same id.
			if ("all".equals(element)) {
				for (int i = 0; i < ElementBuildInfo.elementTypeNames.length; i++) {
					HashMap newStyle = new HashMap(style);
					newStyle.put("element", ElementBuildInfo.elementTypeNames[i]);
					elements.put(id + "\"" + ElementBuildInfo.elementTypeNames[i], newStyle);
				}
				String[] customElements = ElementRegistry.getInstance().getComponentNames();
				for (String elem : customElements) {
					HashMap newStyle = new HashMap(style);
					newStyle.put("element", elem);
					elements.put(id + "\"" + elem, newStyle);
				}
				
				elements.remove(id + "\"" + element);
			}
		}
	}
	
	private void applyParent(HashMap parent, HashMap incoming) {
		// 이미 해당 스타일이 all로부터 나오진 않았지만 그 parent가 all로부터 나온 것이라면..
		// 다음 루프에서 그 parent가 이 루틴에서 처리되었을 것이고 그 후 이 style이 재처리되는 식이다.
		if (parent == null || incoming == null)
			return;

		if ((String) parent.get("parent") != null) {
			needsThemeComplete = true;
			return;
		}
		HashMap newStyle = new HashMap(parent);
		newStyle.putAll(incoming);
		newStyle.remove("parent");
		elements.put((String) newStyle.get("id") + "\""
				+ (String) newStyle.get("element"), newStyle);
		// The id-only entry of the incoming style is removed once it has spread to an
		// element-specific key.
		elements.remove((String) incoming.get("id") + "\"");
	}
}
