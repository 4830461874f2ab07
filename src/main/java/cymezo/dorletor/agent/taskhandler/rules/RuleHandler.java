/*
 * Static map of named switches; addRule overwrites any earlier value, and getRule gives false for
 * a rule that was never added.
 */
package cymezo.dorletor.agent.taskhandler.rules;

import java.util.HashMap;
import java.util.Map;

/**
 * 规则：渠道设置的开关，没有添加的规则为 false
 */
public class RuleHandler {

	private static final Map<String, Boolean> mRules = new HashMap<String, Boolean>();

	public static void addRule(String name, boolean value) {
		mRules.put(name, value);
	}

	public static boolean getRule(String name) {
		Boolean pValue = mRules.get(name);
		return pValue != null && pValue;
	}
}
