package weaver.fw.com.provider;

public class MessageCollectInputProvider {public MessageCollectInputProvider(com.talrilia.imkit.RongContext c){}}
