// Stand-in for the maker's push-message SDK (outside code): the handler of channel 0.
package channel;

public class ChannelZeroHandler {
}
