package com.ee.jaldatix.core.dto.article;

/**
 * Answer of the mark-as-read request.
 */
public class ArticleReadDto {
}
