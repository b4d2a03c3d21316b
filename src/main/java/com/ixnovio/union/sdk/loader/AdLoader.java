/*
 * Defines what an ad load controller must do: load a network list, fall back through waterfall
 * sources one at a time, and start or cancel a wait timer whose expiry is reported through
 * LoadCallback.
 */
package com.ixnovio.union.sdk.loader;

import com.ixnovio.union.sdk.UnionRewardVideoAd;

import java.util.List;

public interface AdLoader {

	public void loadAds(List<String> networkList, UnionRewardVideoAd ad);

	// 用瀑布流中的下一个广告源补余
	public void loadNextSource(String payload);

	public void loadSource(String source, String payload);

	public void onSourceFailed(String source);

	// 没有可继续补余的广告源时返回 true
	public boolean isReady();

	// 取消超时计时
	public void cancel();

	// 开始请求等待计时，超时后补余或回调错误
	public void startWaitTimer(String source, LoadCallback callback);

	public interface LoadCallback {

		public void onTimeout();

	}

}
