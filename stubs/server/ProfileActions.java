/* Stand-in server actions for issue 9: user and vehicle profiles, driver, plates, insurance. */
package server;

class ProfileActions {
	static void register(StubServer server) {
	}
}
