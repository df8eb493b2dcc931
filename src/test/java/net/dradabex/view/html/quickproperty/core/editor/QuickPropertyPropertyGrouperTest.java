/*
 * Tests how QuickPropertyPropertyGrouper splits a tag's properties into named groups. Each case
 * builds a ParseInfomation holding four properties (id, SubmitType, onclickAjax, SendAction),
 * wraps it with a value provider, and reads the groups as "name: properties" strings. The tests
 * vary only the SubmitType value and the filter text.
 */
package net.dradabex.view.html.quickproperty.core.editor;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.dradabex.internal.core.engine.parse.ParseInfomation;
import net.dradabex.internal.html.HTMLPropertyInfomation;
import net.dradabex.internal.html.IPropertyCategory;
import net.dradabex.view.html.quickproperty.core.valueprovider.HtmlQuickPropertyValueProvider;

import org.junit.Test;

/**
 * The quick property's groups: the event groups follow SubmitType in any letter case, and the
 * filter text keeps only the properties it starts.
 */
public class QuickPropertyPropertyGrouperTest {

	private static HTMLPropertyInfomation property(String name, int category, String value) {
		HTMLPropertyInfomation p = new HTMLPropertyInfomation();
		p.setPropertyName(name);
		p.setPropertyCategory(category);
		p.setPropertyValue(value);
		return p;
	}

	/** the group names in order, each with its property names */
	private static List<String> groups(String submitType, String filter) {
		// Keyed by property name, so the order the grouper sees comes from the map and not from
		// this array.
		HashMap<String, HTMLPropertyInfomation> all = new HashMap<>();
		for (HTMLPropertyInfomation p : new HTMLPropertyInfomation[] {
				property("id", IPropertyCategory.CATEGORY_COMMON, "btn"),
				property("SubmitType", IPropertyCategory.CATEGORY_ACTION, submitType),
				property("onclickAjax", IPropertyCategory.CATEGORY_ENENT_AJAX, ""),
				property("SendAction", IPropertyCategory.CATEGORY_ENENT_KOEBISUBMIT, "") })
			all.put(p.getPropertyName(), p);
		ParseInfomation info = new ParseInfomation();
		info.setProperty(all);
		QuickPropertyPropertyGrouper grouper = new QuickPropertyPropertyGrouper(info, new HtmlQuickPropertyValueProvider(info), filter);
		List<String> groups = new ArrayList<>();
		// Nothing else moves the grouper on, so the loop relies on hasNextGroup advancing to the
		// next group before the getters read it.
		while (grouper.hasNextGroup()) {
			ArrayList<?> group = grouper.getCurrentCategory();
			StringBuilder names = new StringBuilder(grouper.getCurrentCategoryName()).append(":");
			for (Object p : group) names.append(" ").append(((HTMLPropertyInfomation) p).getPropertyName());
			groups.add(names.toString());
		}
		return groups;
	}

	@Test
	public void eventGroupsFollowSubmitTypeInAnyCase() {
		// An Ajax SubmitType adds the Ajax event group between the action and common groups;
		// KoebiSubmit puts its group after common instead; an empty SubmitType leaves only the
		// action and common groups.
		assertEquals(List.of(IPropertyCategory.CATEGORY_ACTION_NAME + ": SubmitType",
				IPropertyCategory.CATEGORY_EVENT_AJAX_NAME + ": onclickAjax",
				IPropertyCategory.CATEGORY_COMMON_NAME + ": id"), groups("Ajax", ""));
		assertEquals(List.of(IPropertyCategory.CATEGORY_ACTION_NAME + ": SubmitType",
				IPropertyCategory.CATEGORY_COMMON_NAME + ": id",
				IPropertyCategory.CATEGORY_EVENT_KOEBISUBMIT_NAME + ": SendAction"), groups("KoebiSubmit", ""));
		assertEquals(List.of(IPropertyCategory.CATEGORY_ACTION_NAME + ": SubmitType",
				IPropertyCategory.CATEGORY_COMMON_NAME + ": id"), groups("", ""));
	}

	@Test
	public void filterKeepsThePropertiesItStartsIgnoringCase() {
		// With "ONC", only onclickAjax starts with the filter in any case; groups left with no
		// properties are not listed.
		assertEquals(List.of(IPropertyCategory.CATEGORY_EVENT_AJAX_NAME + ": onclickAjax"), groups("ajax", "ONC"));
		// A filter that starts no property name yields no groups at all.
		assertEquals(List.of(), groups("ajax", "x"));
	}
}
