// Stand-in for the PowerMsg messaging SDK (outside code): the reporter of message monitoring records.
package report;

public class MonitorReporter {
}
