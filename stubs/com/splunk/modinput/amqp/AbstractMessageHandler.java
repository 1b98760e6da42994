// Stand-in for the host's handler contract (the AMQP modular input inside Splunk); the real host brings this class.
package com.splunk.modinput.amqp;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Envelope;
import com.splunk.modinput.Stream;

public abstract class AbstractMessageHandler {

	public abstract Stream handleMessage(byte[] messageContents, Envelope envelope,
			AMQP.BasicProperties messageProperties, AMQPModularInput.MessageReceiver context)
			throws Exception;

	public abstract void setParams(Map<String, String> params);

	protected String getMessageBody(byte[] messageContents) {
		return new String(messageContents, StandardCharsets.UTF_8);
	}
}
