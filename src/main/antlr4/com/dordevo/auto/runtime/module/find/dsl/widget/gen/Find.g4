/*
 * Widget find statements, read by MFindVisitor. Example:
 *   text like '%OK%' and clickable = true and parent is (widgetName = 'android.widget.FrameLayout') ignore (visible)
 * Keywords are case-insensitive; strings are single-quoted, a doubled quote standing for one quote.
 */
grammar Find;

options { caseInsensitive = true; }

stmt
    : expr ignore? EOF
    ;

// A nested statement of child/parent conditions, with its own ignore list.
childStmt
    : '(' expr ignore? ')'
    ;

expr
    : '(' expr ')'                      # Parens
    | expr AND expr                     # Logical
    | expr OR expr                      # Logical
    | childParam algoIs childStmt       # ChildIsExpr
    | parentParam algoIs childStmt      # ParentIsExpr
    | boolParam algoEqual BOOL          # BoolEqualExpr
    | boolParam algoIn boolIn           # BoolInExpr
    | intParam algoEqual INT            # IntEqualExpr
    | intParam algoLess INT             # IntLessExpr
    | intParam algoLessEqual INT        # IntLessEqualExpr
    | intParam algoIn intIn             # IntInExpr
    | strParam algoEqual STR            # StrEqualExpr
    | strParam algoIn strIn             # StrInExpr
    | strParam algoIs NUL               # StrIsExpr
    | strParam algoLike STR             # StrLikeExpr
    | strParam algoRegexp STR           # StrRegexpExpr
    | boundsParam algoIn bounds         # BoundsExpr
    ;

ignore
    : IGNORE '(' allParam (',' allParam)* ')'
    ;

allParam
    : strParam
    | boolParam
    | intParam
    | boundsParam
    | parentParam
    | childParam
    ;

childParam  : CHILD ;
parentParam : PARENT ;
boundsParam : BOUNDS ;

boolParam
    : SCROLLABLE | CLICKABLE | LONG_CLICKABLE | ENABLE | EDITABLE | CHECKABLE | CHECKED | VISIBLE | SELECTED
    | IN_VISIBLE_AREA
    ;

intParam
    : CHILD_COUNT | LAYER | INDEX | REVERSE_INDEX
    ;

strParam
    : TEXT | DESC | ID | WIDGET_NAME | WINDOW_NAME | PACKAGE_NAME
    ;

// The first alternative of each operator is the positive one; the visitors test for its token.
algoIs        : IS | IS_NOT ;
algoIn        : IN | NOT_IN ;
algoEqual     : EQUAL | NOT_EQUAL ;
algoLess      : LESS | GREATER_EQUAL ;
algoLessEqual : LESS_EQUAL | GREATER ;
algoLike      : LIKE | NOT_LIKE ;
algoRegexp    : REGEXP | NOT_REGEXP ;

// left, top, right, bottom
bounds : '(' INT ',' INT ',' INT ',' INT ')' ;
boolIn : '(' BOOL (',' BOOL)* ')' ;
intIn  : '(' INT (',' INT)* ')' ;
strIn  : '(' (STR | NUL) (',' (STR | NUL))* ')' ;

AND : 'and' | '&&' ;
OR  : 'or' | '||' ;

IS_NOT     : 'is' SP+ 'not' ;
IS         : 'is' ;
NOT_IN     : 'not' SP+ 'in' ;
IN         : 'in' ;
NOT_LIKE   : 'not' SP+ 'like' ;
LIKE       : 'like' ;
NOT_REGEXP : 'not' SP+ 'regexp' ;
REGEXP     : 'regexp' ;
EQUAL         : '=' | '==' ;
NOT_EQUAL     : '!=' | '<>' ;
LESS          : '<' ;
LESS_EQUAL    : '<=' ;
GREATER       : '>' ;
GREATER_EQUAL : '>=' ;

IGNORE : 'ignore' ;
CHILD  : 'child' ;
PARENT : 'parent' ;
BOUNDS : 'bounds' ;

SCROLLABLE      : 'scrollable' ;
CLICKABLE       : 'clickable' ;
LONG_CLICKABLE  : 'longClickable' ;
ENABLE          : 'enabled' | 'enable' ;
EDITABLE        : 'editable' ;
CHECKABLE       : 'checkable' ;
CHECKED         : 'checked' ;
VISIBLE         : 'visible' ;
SELECTED        : 'selected' ;
IN_VISIBLE_AREA : 'inVisibleArea' ;

CHILD_COUNT   : 'childCount' ;
LAYER         : 'layer' ;
INDEX         : 'index' ;
REVERSE_INDEX : 'reverseIndex' ;

TEXT         : 'text' ;
DESC         : 'desc' ;
ID           : 'id' ;
WIDGET_NAME  : 'widgetName' ;
WINDOW_NAME  : 'windowName' ;
PACKAGE_NAME : 'packageName' ;

// Lower case only: the visitor reads the text "true".
BOOL options { caseInsensitive = false; } : 'true' | 'false' ;
NUL  : 'null' ;
INT  : '-'? [0-9]+ ;
STR  : '\'' (~'\'' | '\'\'')* '\'' ;

WS : SP+ -> skip ;

fragment SP : [ \t\r\n] ;
