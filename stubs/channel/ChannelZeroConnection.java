// Stand-in for the maker's push-message SDK (outside code): the connection of channel 0.
package channel;

public class ChannelZeroConnection {
}
