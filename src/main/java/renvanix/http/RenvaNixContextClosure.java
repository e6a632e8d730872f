/*
 * Declares an empty package-private class with no members.
 */
package renvanix.http;

class RenvaNixContextClosure {}
