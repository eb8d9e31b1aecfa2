package cn.com.ixvorix.provider;

import com.squareup.otto.Bus;

/**
 * Used to interface to the Otto singleton used for application-wide eventing.
 * Can be used to send and receive events from different components in the app.
 */
public final class BusProvider {
	
	private static final Bus BUS = new Bus();
	
	public static Bus getInstance() {
		return BUS;
	}
	
}
