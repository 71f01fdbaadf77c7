package weaver.fw.com.provider;

public class QuickCreateDingInputProvider {public QuickCreateDingInputProvider(com.talrilia.imkit.RongContext c){}}
