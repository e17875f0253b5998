/*
 * Forwards BizInfo calls to a provider found in ServiceLocator under "BizInfo" plus key. While
 * none is registered it returns an empty string or a new empty map instead of null, and the first
 * match is kept in delegate.
 */
package biz;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import service.ServiceLocator;
import provider.IProvider;

public class BizInfoProxy implements BizInfo {

	public final String key;
	@Nullable
	public BizInfo delegate;

	public BizInfoProxy(String key) {
		this.key = key;
	}

	@Override
	public String getBizName() {
		return getInfo() == null ? "" : getInfo().getBizName();
	}

	@Override
	public Map<String, String> getParams() {
		return getInfo() == null ? new HashMap<>() : getInfo().getParams();
	}
	@Override
	public String getBaseUrl() {
		return getInfo() == null ? "" : getInfo().getBaseUrl();
	}
	@Nullable
	public final BizInfo getInfo() {
		if (delegate != null) {
			return delegate;
		}

		// Until a BizInfo is found, each call repeats this lookup; a registered object of another
		// type counts as absent.
		Object service = ServiceLocator.getInstance().getService("BizInfo" + key);
		if (service instanceof BizInfo) {
			delegate = (BizInfo) service;
			return delegate;
		}

		return null;
	}
}
