package com.evtatix.inesdk.iniResolve;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 规则解析: reads a rule text in ini form. Lines of the [Rule] section (or before any section) are
 * rules: "TYPE,VALUE,POLICY" with TYPE one of DOMAIN, DOMAIN-SUFFIX, DOMAIN-KEYWORD, IP-CIDR,
 * USER-AGENT, and "FINAL,POLICY"; POLICY is DIRECT, REJECT or PROXY. Other sections hold
 * "key = value" lines. Empty lines and lines starting with # or ; are comments.
 */
public class IniParser {

	private static final List<String> TYPES = Arrays.asList("DOMAIN", "DOMAIN-SUFFIX", "DOMAIN-KEYWORD", "IP-CIDR", "USER-AGENT");
	private static final List<String> POLICIES = Arrays.asList("DIRECT", "REJECT", "PROXY");

	/** The rules of the text content, or null when a line is neither a comment nor valid. */
	public static IniRuleBuilder parseFile(String content) {
		if (content == null) {
			return null;
		}
		IniRuleBuilder builder = new IniRuleBuilder();
		List<String> section = null;
		for (String raw : content.split("\r?\n")) {
			String line = raw.trim();
			if (line.isEmpty() || line.startsWith("#") || line.startsWith(";")) {
				continue;
			}
			if (line.startsWith("[") && line.endsWith("]")) {
				String name = line.substring(1, line.length() - 1).trim();
				if (name.isEmpty()) {
					return null;
				}
				if (name.equalsIgnoreCase("Rule")) {
					section = null;
				} else {
					section = new ArrayList<String>();
					builder.sections.put(name, section);
				}
			} else if (section != null) {
				int eq = line.indexOf('=');
				if (eq <= 0) {
					return null;
				}
				section.add(line.substring(0, eq).trim() + " = " + line.substring(eq + 1).trim());
			} else {
				String rule = parseRule(line);
				if (rule == null) {
					return null;
				}
				builder.flusRuleList.add(rule);
			}
		}
		return builder;
	}

	private static String parseRule(String line) {
		String[] parts = line.split(",");
		for (int i = 0; i < parts.length; i++) {
			parts[i] = parts[i].trim();
		}
		String type = parts[0].toUpperCase(Locale.US);
		if (parts.length == 2 && type.equals("FINAL") && POLICIES.contains(parts[1].toUpperCase(Locale.US))) {
			return type + "," + parts[1].toUpperCase(Locale.US);
		}
		if (parts.length == 3 && TYPES.contains(type) && !parts[1].isEmpty() && !parts[1].contains(" ")
				&& POLICIES.contains(parts[2].toUpperCase(Locale.US)) && (!type.equals("IP-CIDR") || isCidr(parts[1]))) {
			return type + "," + parts[1] + "," + parts[2].toUpperCase(Locale.US);
		}
		return null;
	}

	/** "a.b.c.d/n" with each part 0-255 and n 0-32. */
	private static boolean isCidr(String value) {
		String[] addressAndBits = value.split("/");
		if (addressAndBits.length != 2) {
			return false;
		}
		String[] octets = addressAndBits[0].split("\\.");
		if (octets.length != 4) {
			return false;
		}
		try {
			for (String octet : octets) {
				int n = Integer.parseInt(octet);
				if (n < 0 || n > 255) {
					return false;
				}
			}
			int bits = Integer.parseInt(addressAndBits[1]);
			return bits >= 0 && bits <= 32;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
