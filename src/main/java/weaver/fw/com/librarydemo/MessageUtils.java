package weaver.fw.com.librarydemo;

public class MessageUtils {}
