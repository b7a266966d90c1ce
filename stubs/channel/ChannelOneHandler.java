// Stand-in for the maker's push-message SDK (outside code): the handler of channel 1.
package channel;

public class ChannelOneHandler {
}
