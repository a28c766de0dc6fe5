// Stand-in for the outside SMSSDK: the callback that SMSSDK reports its events to.
package cn.smssdk;

public class EventHandler {

	public void afterEvent(int event, int result, Object data) {
	}
}
