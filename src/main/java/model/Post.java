/*
 * Holds one post: its writer, body and creation time, all set once in the constructor and only
 * read back through getters.
 */
package model;

import java.time.LocalDateTime;

public class Post {
    // 게시글 하나 : 작성자, 본문, 작성일시
    private final String writer;
    private final String body;
    private final LocalDateTime time;

    public Post(String writer, String body, LocalDateTime time) {
        this.writer = writer;
        this.body = body;
        this.time = time;
    }

    public String getWriter() {
        return writer;
    }

    public String getBody() {
        return body;
    }

    public LocalDateTime getTime() {
        return time;
    }
}
