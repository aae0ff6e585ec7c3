/*
 * Starts a Netty server whose pipeline decodes HTTP, aggregates each request up to 65536 bytes,
 * upgrades it to WebSocket and passes text frames to WebSocketServerHandler. start returns once
 * the port is bound and ChannelMgr.beginGame has run; main then blocks on the channel's close
 * future.
 */
package com.dz.netty.websocket;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpServerCodec;
import io.netty.handler.codec.http.websocketx.WebSocketServerProtocolHandler;

import java.util.logging.Logger;

/**
 * Starts the WebSocket server: java com.dz.netty.websocket.WebSocketServer [port], 8080 by
 * default. Every path is a WebSocket endpoint.
 */
public class WebSocketServer {
	private static final Logger logger = Logger.getLogger(WebSocketServer.class
			.getName());
	public static final int PORT = 8080;

	public static void main(String[] args) throws InterruptedException {
		// An argument of 0, as the tests pass to start, lets the OS pick a free port.
		int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
		start(port).closeFuture().sync();
	}

	public static Channel start(int port) throws InterruptedException {
		EventLoopGroup bossGroup = new NioEventLoopGroup(1);
		EventLoopGroup workerGroup = new NioEventLoopGroup();
		ServerBootstrap b = new ServerBootstrap();
		b.group(bossGroup, workerGroup).channel(NioServerSocketChannel.class)
				.childHandler(new ChannelInitializer<SocketChannel>() {
					@Override
					protected void initChannel(SocketChannel ch) {
						ch.pipeline().addLast(new HttpServerCodec(),
								new HttpObjectAggregator(65536),
								new WebSocketServerProtocolHandler("/", null, true),
								new WebSocketServerHandler());
					}
				});
		// sync waits for the bind and rethrows its failure, so beginGame runs only once the port
		// is listening.
		Channel channel = b.bind(port).sync().channel();
		ChannelMgr.beginGame();
		logger.info("WebSocket server on port " + port);
		return channel;
	}
}
