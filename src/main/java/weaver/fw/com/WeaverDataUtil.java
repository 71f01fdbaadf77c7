package weaver.fw.com;

public class WeaverDataUtil {}
