// Stand-in for the host (the AMQP modular input inside Splunk): it does the host's part for one message.
package com.splunk.modinput.amqp;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;

import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Envelope;
import com.splunk.modinput.StreamEvent;

public class AMQPModularInput {

	public static class MessageReceiver {
		String stanzaName;
		String queueName;
		String exchangeName;

		public MessageReceiver(String stanzaName, String queueName, String exchangeName) {
			this.stanzaName = stanzaName;
			this.queueName = queueName;
			this.exchangeName = exchangeName;
		}
	}

	/** Arguments: handler class, stanza, queue, exchange, message id, path of the message body. */
	public static void main(String[] args) throws Exception {
		AbstractMessageHandler handler = (AbstractMessageHandler) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		handler.setParams(new HashMap<String, String>());
		byte[] body = Files.readAllBytes(Paths.get(args[5]));
		Envelope envelope = new Envelope(1, false, args[3], args[2]);
		AMQP.BasicProperties properties = new AMQP.BasicProperties.Builder().messageId(args[4]).build();
		MessageReceiver context = new MessageReceiver(args[1], args[2], args[3]);
		for (StreamEvent event : handler.handleMessage(body, envelope, properties, context).getEvents()) {
			System.out.println("stanza=" + event.getStanza() + " unbroken=" + event.getUnbroken()
					+ " done=" + (event.getDone() != null));
			System.out.println(event.getData());
		}
	}
}
