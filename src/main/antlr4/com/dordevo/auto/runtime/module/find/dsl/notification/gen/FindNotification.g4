/*
 * Notification and toast find statements, read by MFindNotificationVisitor. Example:
 *   packageName = 'com.tencent.mm' and text like '%code%'
 * time is the event's post time in milliseconds. Keywords are case-insensitive; strings are
 * single-quoted, a doubled quote standing for one quote.
 */
grammar FindNotification;

options { caseInsensitive = true; }

stmt
    : expr EOF
    ;

expr
    : '(' expr ')'                      # Parens
    | expr AND expr                     # Logical
    | expr OR expr                      # Logical
    | intParam algoEqual INT            # IntEqualExpr
    | intParam algoLess INT             # IntLessExpr
    | intParam algoLessEqual INT        # IntLessEqualExpr
    | strParam algoEqual STR            # StrEqualExpr
    | strParam algoIn strIn             # StrInExpr
    | strParam algoIsNull               # StrIsNullExpr
    | strParam algoLike STR             # StrLikeExpr
    ;

intParam : TIME ;

strParam
    : TEXT | PACKAGE_NAME
    ;

// The first alternative of each operator is the positive one; the visitor tests for its token.
algoIsNull    : IS NUL | IS_NOT NUL ;
algoIn        : IN | NOT_IN ;
algoEqual     : EQUAL | NOT_EQUAL ;
algoLess      : LESS | GREATER_EQUAL ;
algoLessEqual : LESS_EQUAL | GREATER ;
algoLike      : LIKE | NOT_LIKE ;

strIn : '(' (STR | NUL) (',' (STR | NUL))* ')' ;

AND : 'and' | '&&' ;
OR  : 'or' | '||' ;

IS_NOT        : 'is' SP+ 'not' ;
IS            : 'is' ;
NOT_IN        : 'not' SP+ 'in' ;
IN            : 'in' ;
NOT_LIKE      : 'not' SP+ 'like' ;
LIKE          : 'like' ;
EQUAL         : '=' | '==' ;
NOT_EQUAL     : '!=' | '<>' ;
LESS          : '<' ;
LESS_EQUAL    : '<=' ;
GREATER       : '>' ;
GREATER_EQUAL : '>=' ;

TIME         : 'time' ;
TEXT         : 'text' ;
PACKAGE_NAME : 'packageName' ;

NUL : 'null' ;
INT : '-'? [0-9]+ ;
STR : '\'' (~'\'' | '\'\'')* '\'' ;

WS : SP+ -> skip ;

fragment SP : [ \t\r\n] ;
