// Stand-in for the PowerMsg messaging SDK (outside code): the handler of channel 0.
package channel;

public class ChannelZeroHandler {
}
