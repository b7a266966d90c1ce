// Stand-in for the PowerMsg messaging SDK (outside code): the handler of channel 1.
package channel;

public class ChannelOneHandler {
}
