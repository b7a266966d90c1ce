// Stand-in for the PowerMsg messaging SDK (outside code): the connection of channel 1.
package channel;

public class ChannelOneConnection {
}
