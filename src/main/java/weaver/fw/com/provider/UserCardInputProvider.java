package weaver.fw.com.provider;

public class UserCardInputProvider {public UserCardInputProvider(com.talrilia.imkit.RongContext c){}}
