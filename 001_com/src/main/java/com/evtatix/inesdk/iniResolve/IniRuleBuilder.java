package com.evtatix.inesdk.iniResolve;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 规则文件: the rules of a rule text ("TYPE,VALUE,POLICY", or "FINAL,POLICY"), in their order,
 * and the settings of its other sections; toString gives the rule file the service reads.
 */
public class IniRuleBuilder {

	public List<String> flusRuleList = new ArrayList<String>();

	/** section name to its "key = value" lines */
	public Map<String, List<String>> sections = new LinkedHashMap<String, List<String>>();

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, List<String>> section : sections.entrySet()) {
			sb.append('[').append(section.getKey()).append("]\n");
			for (String line : section.getValue()) {
				sb.append(line).append('\n');
			}
			sb.append('\n');
		}
		sb.append("[Rule]\n");
		for (String rule : flusRuleList) {
			sb.append(rule).append('\n');
		}
		return sb.toString();
	}
}
