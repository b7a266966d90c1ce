// Stand-in for the maker's push-message SDK (outside code): the reporter of message monitoring records.
package report;

public class MonitorReporter {
}
