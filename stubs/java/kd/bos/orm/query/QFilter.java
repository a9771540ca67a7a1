/* Stand-in for the platform's query filter: evaluated against rows of the in-memory store. */
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.store.Values;

/**
 * A condition on a row: one comparison (field, op, value), or an and/or of conditions.
 * Ops: = != > < <= in. 查询条件。
 */
public class QFilter {

    private static final String AND = "and";
    private static final String OR = "or";

    /** Null for a comparison, else AND or OR over {@link #children}. */
    private String junction;
    private List<QFilter> children;
    private String field;
    private String op;
    private Object value;

    public QFilter(String field, String op, Object value) {
        this.field = field.trim();
        this.op = op.trim().toLowerCase(Locale.ROOT).replaceAll("\\s+", " ");
        this.value = value;
        // Only these six operators are accepted in this stub, and any other throws
        // IllegalArgumentException, whereas the platform's QFilter also takes comparisons such as
        // ">=", "like" and "not in".
        if (!Arrays.asList("=", "!=", ">", "<", "<=", "in").contains(this.op)) {
            throw new IllegalArgumentException("Unsupported filter operator: " + op);
        }
    }

    private QFilter(String junction, List<QFilter> children) {
        this.junction = junction;
        this.children = children;
    }

    /**
     * Parses an expression such as {@code "a=? and (b=? or c='x')"}: fields, comparison ops,
     * {@code is null}, and/or, parentheses, quoted literals ('' escapes a quote) and {@code ?}
     * taking the params in order.
     */
    public static QFilter of(String expr, Object... params) {
        Parser parser = new Parser(expr, params == null ? new Object[]{null} : params);
        QFilter filter = parser.parseOr();
        parser.expectEnd();
        return filter;
    }

    /** Makes this filter "this and other" and returns it. */
    public QFilter and(QFilter other) {
        return combine(AND, other);
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    /** Whether the row meets the condition. */
    public boolean test(DynamicObject row) {
        if (junction != null) {
            for (QFilter child : children) {
                boolean matched = child.test(row);
                if (AND.equals(junction) && !matched) {
                    return false;
                }
                if (OR.equals(junction) && matched) {
                    return true;
                }
            }
            return AND.equals(junction);
        }
        Object actual = row.get(field);
        if (actual == null) {
            // 空值只匹配 "= null"
            return value == null && "=".equals(op);
        }
        switch (op) {
            case "=":
                return Values.same(actual, value);
            case "!=":
                return !Values.same(actual, value);
            case ">":
                return value != null && Values.compare(actual, value) > 0;
            case "<":
                return value != null && Values.compare(actual, value) < 0;
            case "<=":
                return value != null && Values.compare(actual, value) <= 0;
            default:
                return inValues(actual);
        }
    }

    private QFilter combine(String kind, QFilter other) {
        if (!kind.equals(junction)) {
            QFilter self = copy();
            junction = kind;
            children = new ArrayList<>();
            children.add(self);
            field = null;
            op = null;
            value = null;
        }
        children.add(other);
        return this;
    }

    private QFilter copy() {
        if (junction != null) {
            return new QFilter(junction, children);
        }
        return new QFilter(field, op, value);
    }

    private boolean inValues(Object actual) {
        for (Object candidate : (Collection<?>) value) {
            if (Values.same(actual, candidate)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        if (junction != null) {
            StringBuilder text = new StringBuilder("(");
            for (int i = 0; i < children.size(); i++) {
                text.append(i == 0 ? "" : " " + junction + " ").append(children.get(i));
            }
            return text.append(')').toString();
        }
        return field + " " + op + " " + value;
    }

    /** Recursive-descent parser of {@link #of} expressions. 条件表达式解析。 */
    private static final class Parser {

        private final List<Object[]> tokens = new ArrayList<>();
        private final Object[] params;
        private int position;
        private int nextParam;

        Parser(String expr, Object[] params) {
            this.params = params;
            tokenize(expr);
        }

        QFilter parseOr() {
            QFilter left = parseAnd();
            while (acceptWord(OR)) {
                left = new QFilter(OR, new ArrayList<>(Arrays.asList(left, parseAnd())));
            }
            return left;
        }

        void expectEnd() {
            if (position < tokens.size()) {
                throw error("unexpected '" + tokens.get(position)[1] + "'");
            }
        }

        private QFilter parseAnd() {
            QFilter left = parseFactor();
            while (acceptWord(AND)) {
                left = new QFilter(AND, new ArrayList<>(Arrays.asList(left, parseFactor())));
            }
            return left;
        }

        private QFilter parseFactor() {
            if (acceptSymbol("(")) {
                QFilter inner = parseOr();
                expectSymbol(")");
                return inner;
            }
            String fieldName = expectKind("word");
            if (acceptWord("is")) {
                if (!acceptWord("null")) {
                    throw error("expected null after is");
                }
                return new QFilter(fieldName, "=", null);
            }
            String operator = expectKind("op");
            return new QFilter(fieldName, operator, parseValue());
        }

        private Object parseValue() {
            Object[] token = next();
            switch ((String) token[0]) {
                case "param":
                    if (nextParam >= params.length) {
                        throw error("missing parameter " + (nextParam + 1));
                    }
                    return params[nextParam++];
                case "text":
                    return token[1];
                default:
                    throw error("expected a value, found '" + token[1] + "'");
            }
        }

        private boolean acceptWord(String word) {
            if (position < tokens.size() && "word".equals(tokens.get(position)[0])
                    && word.equalsIgnoreCase((String) tokens.get(position)[1])) {
                position++;
                return true;
            }
            return false;
        }

        private boolean acceptSymbol(String symbol) {
            if (position < tokens.size() && "symbol".equals(tokens.get(position)[0])
                    && symbol.equals(tokens.get(position)[1])) {
                position++;
                return true;
            }
            return false;
        }

        private void expectSymbol(String symbol) {
            if (!acceptSymbol(symbol)) {
                throw error("expected '" + symbol + "'");
            }
        }

        private String expectKind(String kind) {
            Object[] token = next();
            if (!kind.equals(token[0])) {
                throw error("unexpected '" + token[1] + "'");
            }
            return (String) token[1];
        }

        private Object[] next() {
            if (position >= tokens.size()) {
                throw error("unexpected end");
            }
            return tokens.get(position++);
        }

        private IllegalArgumentException error(String message) {
            return new IllegalArgumentException("Bad filter expression: " + message);
        }

        /** Tokens: word, op, symbol ( ), param ?, text '...'. */
        private void tokenize(String expr) {
            int i = 0;
            while (i < expr.length()) {
                char c = expr.charAt(i);
                if (Character.isWhitespace(c)) {
                    i++;
                } else if (c == '?') {
                    tokens.add(new Object[]{"param", "?"});
                    i++;
                } else if (c == '(' || c == ')') {
                    tokens.add(new Object[]{"symbol", String.valueOf(c)});
                    i++;
                } else if (c == '\'') {
                    StringBuilder text = new StringBuilder();
                    i++;
                    while (true) {
                        if (i >= expr.length()) {
                            throw error("unclosed quote");
                        }
                        if (expr.charAt(i) == '\'') {
                            if (i + 1 < expr.length() && expr.charAt(i + 1) == '\'') {
                                text.append('\'');
                                i += 2;
                                continue;
                            }
                            i++;
                            break;
                        }
                        text.append(expr.charAt(i++));
                    }
                    tokens.add(new Object[]{"text", text.toString()});
                } else if ("=!<>".indexOf(c) >= 0) {
                    int start = i++;
                    if (i < expr.length() && expr.charAt(i) == '=') {
                        i++;
                    }
                    String operator = expr.substring(start, i);
                    if ("!".equals(operator)) {
                        throw error("unexpected '!'");
                    }
                    tokens.add(new Object[]{"op", operator});
                } else if (Character.isLetter(c) || c == '_') {
                    int start = i++;
                    while (i < expr.length() && (Character.isLetterOrDigit(expr.charAt(i)) || expr.charAt(i) == '_' || expr.charAt(i) == '.')) {
                        i++;
                    }
                    tokens.add(new Object[]{"word", expr.substring(start, i)});
                } else {
                    throw error("unexpected character '" + c + "'");
                }
            }
        }
    }
}
