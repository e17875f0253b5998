/*
 * Contract for a provider that supplies a business name, request parameters and a base URL.
 */
package biz;

import java.util.Map;

import provider.IProvider;

public interface BizInfo extends IProvider {

	String getBizName();

	Map<String, String> getParams();
	String getBaseUrl();
}
