package app.widget.connector;

/**
 * 连接监听
 */
public interface ConnectionListener {
}
