/* Stand-in server actions for issue 8: collision reports. */
package server;

class CollisionActions {
	static void register(StubServer server) {
	}
}
