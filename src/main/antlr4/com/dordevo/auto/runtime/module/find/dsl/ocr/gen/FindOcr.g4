/*
 * OCR find statements, read by MFindOcrVisitor against each recognised text. Example:
 *   text like '%OK%' and bounds in (0, 0, 540, 960)
 * Keywords are case-insensitive; strings are single-quoted, a doubled quote standing for one quote.
 */
grammar FindOcr;

options { caseInsensitive = true; }

stmt
    : expr ignore? EOF
    ;

expr
    : '(' expr ')'                      # Parens
    | expr AND expr                     # Logical
    | expr OR expr                      # Logical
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
    | boundsParam
    ;

boundsParam : BOUNDS ;

strParam
    : TEXT | WINDOW_NAME | PACKAGE_NAME
    ;

// The first alternative of each operator is the positive one; the visitor tests for its token.
algoIs     : IS | IS_NOT ;
algoIn     : IN | NOT_IN ;
algoEqual  : EQUAL | NOT_EQUAL ;
algoLike   : LIKE | NOT_LIKE ;
algoRegexp : REGEXP | NOT_REGEXP ;

// left, top, right, bottom
bounds : '(' INT ',' INT ',' INT ',' INT ')' ;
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
EQUAL      : '=' | '==' ;
NOT_EQUAL  : '!=' | '<>' ;

IGNORE : 'ignore' ;
BOUNDS : 'bounds' ;

TEXT         : 'text' ;
WINDOW_NAME  : 'windowName' ;
PACKAGE_NAME : 'packageName' ;

NUL : 'null' ;
INT : '-'? [0-9]+ ;
STR : '\'' (~'\'' | '\'\'')* '\'' ;

WS : SP+ -> skip ;

fragment SP : [ \t\r\n] ;
