/* Stand-in server actions for issue 5: inventory search, results, details, info and test-drive requests. */
package server;

class InventoryActions {
	static void register(StubServer server) {
	}
}
