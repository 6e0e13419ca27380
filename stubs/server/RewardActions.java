/* Stand-in server actions for issue 10: reward points, transactions, referrals. */
package server;

class RewardActions {
	static void register(StubServer server) {
	}
}
