/*
 * Declares the single doHandle entry point through which a controller serves a request, reporting
 * failure as a PostControllerException.
 */
package renvanix.http.controller;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import renvanix.exception.PostControllerException;

public interface IPostController {
    void doHandle(HttpServletRequest request, HttpServletResponse response) throws PostControllerException;
}
