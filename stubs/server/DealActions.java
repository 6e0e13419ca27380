/* Stand-in server actions for issue 4: deals, deal details, the vehicle quote, news, and Twitter's API. */
package server;

class DealActions {
	static void register(StubServer server) {
	}
}
