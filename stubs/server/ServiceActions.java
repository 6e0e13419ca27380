/* Stand-in server actions for issue 6: appointments, feedback, reminders. */
package server;

class ServiceActions {
	static void register(StubServer server) {
	}
}
