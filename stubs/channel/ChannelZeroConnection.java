// Stand-in for the PowerMsg messaging SDK (outside code): the connection of channel 0.
package channel;

public class ChannelZeroConnection {
}
