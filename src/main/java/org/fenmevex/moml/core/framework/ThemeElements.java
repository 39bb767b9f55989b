package org.fenmevex.moml.core.framework;

import java.util.HashMap;

import org.xml.sax.Attributes;

/**
 * 테마 요소 집합 — id"element 키별 스타일 속성 맵을 관리한다.
 */
public final class ThemeElements {

	/**
	 * Keys are id + "\"" + element; values are maps from attribute name to attribute value.
	 */
	private HashMap elements;

	public ThemeElements() {
		elements = new HashMap();
	}

	/**
	 * 엘리먼트 키를 생성한다. {@code id + "\"" + element} 형식.
	 *
	 * @param id 요소의 id
	 * @param element 요소의 element 이름
	 * @return 맵에서 사용할 고유 키
	 */
	private static String buildKey(String id, String element) {
		// A missing id or element becomes "", for example id "btn" with no element gives the key
		// "btn\"".
		if (id == null)
			id = "";
		if (element == null)
			element = "";
		return id + "\"" + element;
	}

	/**
	 * @return the elements
	 */
	public HashMap getElements() {
		return elements;
	}

	/**
	 * SAX Attributes에서 요소 정보를 추출하여 내부 맵에 추가한다.
	 * 기존 내용과 merge하여 가장 끝의 것이 우선.
	 *
	 * @param attributes SAX parsing 시 전달되는 attribute 목록
	 */
	public void addAttributes(Attributes attributes) {
		HashMap attrTable = new HashMap();
		String id = null, element = null;
		for (int i = 0; i < attributes.getLength(); i++) {
			String name = attributes.getLocalName(i);
			if (name.equals("id")) {
				id = attributes.getValue(i);
			}
			if (name.equals("element")) {
				element = attributes.getValue(i);
			}
			// Every attribute is stored, including id and element themselves.
			attrTable.put(name, attributes.getValue(i));
		}

		// id와 element 조합 키 단위로 merge한다
		String key = buildKey(id, element);
		HashMap baseAttrs = (HashMap) elements.get(key);
		HashMap targetAttrs = attrTable;
		// A second THEME entry with the same key overwrites matching attributes in the existing
		// map and keeps the rest.
		if (baseAttrs != null) {
			baseAttrs.putAll(attrTable);
			targetAttrs = baseAttrs;
		}
		elements.put(key, targetAttrs);
	}
}
